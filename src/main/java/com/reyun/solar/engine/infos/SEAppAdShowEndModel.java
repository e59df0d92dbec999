/*
 * Ad show end preset event assembled through Builder or through InternalBuilder, which wraps a
 * Builder and forwards to its with() calls. The two builders overlap but differ: only
 * InternalBuilder records show duration and partner reporting flags, and only Builder records the
 * ad unique ID, though InternalBuilder's public builder field still exposes it. Either way,
 * build() hands the Builder's JSONObject by reference to the new model.
 */
package com.reyun.solar.engine.infos;

import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PARTNER_NAME_BYTEDANCE;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PARTNER_NAME_DUMMY;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_AD_POSITION;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_AD_POSITION_TYPE;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_AD_TYPE;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_IS_REPORTING_TO_BYTE_DANCE_SDK;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_IS_REPORTING_TO_DUMMY;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_RESULT;

import android.text.TextUtils;

import com.reyun.solar.engine.partner.Result;

import org.json.JSONObject;

/**
 * SEAppAdShowEndModel
 * 【预置事件】 广告展示结束事件属性字段
 * 通过 {@link Builder} 构造
 */
public class SEAppAdShowEndModel extends SEBaseEventModel {

    /**
     * Filled by the builder and shared with it rather than copied.
     */
    public final JSONObject properties;


    private SEAppAdShowEndModel(JSONObject properties, JSONObject customProperties) {
        this.properties = properties;
        super.setCustomProperties(customProperties);
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "SEAppAdShowEndModel{" + "properties=" + properties + "customProperties=" + super.getCustomProperties() + '}';
    }

    /**
     * 内部构造器
     */
    public static final class InternalBuilder {

        /**
         * Exposed so that Builder-only methods such as withUniqueId stay reachable from an
         * InternalBuilder.
         */
        public final Builder builder;

        public InternalBuilder() {
            this.builder = new Builder();
        }

        /**
         * 构造预置事件属性字段
         */
        public SEAppAdShowEndModel build() {
            // Custom properties set through withCustomProperties reach the model only at this
            // point.
            return this.builder.build();
        }

        /**
         * 取值说明：填入App里广告的具体位置
         * 举例：home_10
         */
        public InternalBuilder withAdPosition(String ad_position) {
            // A null ad_position leaves any earlier value under the key in place, since putOpt
            // skips nulls.
            builder.with(PROPERTY_KEY_AD_POSITION, ad_position);
            return this;
        }

        /**
         * 取值说明：广告位类型
         * 举例：native
         */
        public InternalBuilder withAdPositionType(String ad_position_type) {
            this.builder.with(PROPERTY_KEY_AD_POSITION_TYPE, ad_position_type);
            return this;
        }

        /**
         * 取值说明：广告展示时长
         */
        public InternalBuilder withAdShowDuration(long ad_show_time) {
            // Written under the literal key _ad_show_time as a JSON long; Builder has no
            // counterpart, so this key is set only through InternalBuilder or a direct with()
            // call.
            this.builder.with("_ad_show_time", ad_show_time);
            return this;
        }

        /**
         * 取值说明：填入广告形式
         */
        public InternalBuilder withAdType(int ad_type) {
            this.builder.with(PROPERTY_KEY_AD_TYPE, ad_type);
            return this;
        }

        /**
         * 取值说明：企业自定义属性，以JSON对象格式传输
         */
        public InternalBuilder withCustomProperties(JSONObject customProperties) {
            this.builder.withCustomProperties(customProperties);
            return this;
        }

        /**
         * 取值说明：预置事件是否上报到指定合作方SDK，未知合作方忽略
         */
        public InternalBuilder withReportingToPartnerSdk(String partnerName, boolean isReportingToPartnerSdk) {
            // Exact, null-safe name match; only the two known partner names write a flag, and
            // others fall through untouched.
            if (TextUtils.equals(partnerName, PARTNER_NAME_BYTEDANCE)) {
                this.builder.with(PROPERTY_KEY_IS_REPORTING_TO_BYTE_DANCE_SDK, isReportingToPartnerSdk);
            } else if (TextUtils.equals(partnerName, PARTNER_NAME_DUMMY)) {
                // Example: ("DUMMY", true) stores _is_reporting_to_dummy=true.
                this.builder.with(PROPERTY_KEY_IS_REPORTING_TO_DUMMY, isReportingToPartnerSdk);
            }
            return this;
        }

        /**
         * 取值说明：填入广告结果
         */
        public InternalBuilder withResult(Result result) {
            // result is dereferenced before with() is called, so a null Result throws
            // NullPointerException here instead of being swallowed by the try block in with().
            this.builder.with(PROPERTY_KEY_RESULT, result.gameResult);
            return this;
        }
    }

    /**
     * 外部构造器
     */
    public static final class Builder extends BaseEventModelBuilder<SEAppAdShowEndModel> {

        public JSONObject customProperties;


        public Builder() {
            // Each Builder starts its own empty JSONObject, so separate builders never share
            // properties.
            super(new JSONObject());
        }

        @Override
        public SEAppAdShowEndModel build() {
            // The model keeps this builder's properties object, so calling with() after build()
            // still changes it.
            return new SEAppAdShowEndModel(getProperties(), customProperties);
        }

        /**
         * 取值说明：填入App里广告的具体位置
         * 举例：home_10
         */
        public Builder withAdPosition(String ad_position) {
            with(PROPERTY_KEY_AD_POSITION, ad_position);
            return this;
        }

        /**
         * 取值说明：广告位类型
         * 举例：native
         */
        public Builder withAdPositionType(String ad_position_type) {
            with(PROPERTY_KEY_AD_POSITION_TYPE, ad_position_type);
            return this;
        }

        /**
         * 取值说明：填入广告形式
         */
        public Builder withAdType(int ad_type) {
            with(PROPERTY_KEY_AD_TYPE, ad_type);
            return this;
        }

        /**
         * 取值说明：企业自定义属性，以JSON对象格式传输
         */
        public Builder withCustomProperties(JSONObject customProperties) {
            // Replaced on each call; the last value before build() is the one passed to the model.
            this.customProperties = customProperties;
            return this;
        }

        /**
         * 取值说明：填入广告结果
         */
        public Builder withResult(Result result) {
            // The same null rule as InternalBuilder.withResult applies: a null Result fails before
            // reaching with().
            with(PROPERTY_KEY_RESULT, result.gameResult);
            return this;
        }

        /**
         * 取值说明：广告对应唯一ID
         */
        public Builder withUniqueId(String ad_id) {
            // Stored under the literal key _ad_unique_id; a null id is skipped by putOpt.
            with("_ad_unique_id", ad_id);
            return this;
        }
    }
}
