/*
 * Ad button click preset event built in one of two ways: Builder sets position, position type, ad
 * type and custom properties, while InternalBuilder wraps a Builder and adds per-partner reporting
 * flags. Both write into the one JSONObject that Builder passes by reference to the model in
 * build(). withReportingToPartnerSdk picks the flag key by exact partner name and ignores any
 * other name.
 */
package com.reyun.solar.engine.infos;

import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PARTNER_NAME_BYTEDANCE;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PARTNER_NAME_DUMMY;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_AD_POSITION;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_AD_POSITION_TYPE;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_AD_TYPE;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_IS_REPORTING_TO_BYTE_DANCE_SDK;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_IS_REPORTING_TO_DUMMY;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * SEAppAdButtonClickModel
 * 【预置事件】 广告按钮点击事件属性字段
 * 通过 {@link Builder} 构造
 */
public class SEAppAdButtonClickModel extends SEBaseEventModel {

    /**
     * Shared with the builder that made this model; it is not copied at build time.
     */
    public final JSONObject properties;

    private SEAppAdButtonClickModel(JSONObject properties, JSONObject customProperties) {
        this.properties = properties;
        super.setCustomProperties(customProperties);
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        // Custom properties are read back from the base class for display; a null value prints as
        // null.
        return "SEAppAdButtonClickModel{" + "properties=" + properties + "customProperties=" + super.getCustomProperties() + '}';
    }

    public static final class InternalBuilder {

        /**
         * Public, so callers can still reach Builder methods through it; each InternalBuilder
         * keeps one Builder for its whole life.
         */
        public final Builder builder;

        /**
         * 默认构造器
         */
        public InternalBuilder() {
            this.builder = new Builder();
        }

        /**
         * 构造预置事件属性字段
         */
        public SEAppAdButtonClickModel build() {
            // Delegates to the wrapped Builder, so calling build() twice yields two models sharing
            // one properties object.
            return this.builder.build();
        }

        /**
         * 取值说明：填入App里广告的具体位置
         * 举例：home_10
         */
        public InternalBuilder withAdPosition(String ad_position) {
            // Writes straight through the inherited with(); a null position is skipped by putOpt.
            this.builder.with(PROPERTY_KEY_AD_POSITION, ad_position);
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
            // Stored on the wrapped Builder and applied only when build() runs.
            this.builder.withCustomProperties(customProperties);
            return this;
        }

        /**
         * 取值说明：预置事件是否上报到指定合作方SDK，未知合作方忽略
         */
        public InternalBuilder withReportingToPartnerSdk(String partnerName, boolean isReportingToPartnerSdk) {
            // TextUtils.equals is null-safe, so a null partner name matches neither constant and
            // leaves the properties untouched.
            if (TextUtils.equals(partnerName, PARTNER_NAME_BYTEDANCE)) {
                this.builder.with(PROPERTY_KEY_IS_REPORTING_TO_BYTE_DANCE_SDK, isReportingToPartnerSdk);
            } else if (TextUtils.equals(partnerName,PARTNER_NAME_DUMMY)) {
                // Example: partnerName "DUMMY" with false stores _is_reporting_to_dummy=false,
                // while any unknown name writes nothing.
                this.builder.with(PROPERTY_KEY_IS_REPORTING_TO_DUMMY, isReportingToPartnerSdk);
            }
            // Returns this on every branch, including the ignored one, so chaining never breaks.
            return this;
        }

    }

    /**
     * 外部构造器
     */
    public static final class Builder extends BaseEventModelBuilder<SEAppAdButtonClickModel> {

        public JSONObject customProperties;

        /**
         * 默认构造器
         */
        public Builder() {
            // Starts from an empty JSONObject; keys appear only for the with-methods actually
            // called with non-null values.
            super(new JSONObject());
        }

        @Override
        public SEAppAdButtonClickModel build() {
            // Passes getProperties() itself, not a copy, and customProperties may still be null if
            // it was never set.
            return new SEAppAdButtonClickModel(getProperties(), customProperties);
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
            this.customProperties = customProperties;
            return this;
        }
    }


}
