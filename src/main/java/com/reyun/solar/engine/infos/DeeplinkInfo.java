/*
 * Plain holder of a parsed deep link's fields with a toString for logs, in which customParams
 * appears as its JSON text, or as null if unset.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * deeplink 解析结果，通过 DeepLinkCallBack 回调给开发者
 */
public class DeeplinkInfo {

    public String sedpLink;          //deeplink 链接
    public String turlId;            //短链ID
    public String from;              //来源
    public JSONObject customParams;  //链接中的其他参数

    @Override
    public String toString() {
        return "DeeplinkInfo{" + "sedpLink='" + sedpLink + '\'' + ", turlId='" + turlId + '\'' + ", from='" + from + '\'' + ", customParams=" + customParams + '}';
    }
}
