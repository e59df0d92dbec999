package com.reyun.solar.engine.infos;

/**
 * 再归因（deeplink 唤起）事件模型
 * deeplink 字段由 SDK 解析唤起链接时写入，为空的字段不上报
 */
public class SEAppReEngagementModel extends SEBaseEventModel {

    public String sedpLink;   //deeplink 链接
    public String turlId;     //短链ID
    public String seFrom;     //来源
    public String uriStr;     //唤起的完整 URI

    @Override
    public String toString() {
        return "SEAppReEngagementModel{" + "sedpLink='" + sedpLink + '\'' + ", turlId='" + turlId + '\'' + ", seFrom='" + seFrom + '\'' + ", uriStr='" + uriStr + '\'' + ", customProperties=" + getCustomProperties() + '}';
    }
}
