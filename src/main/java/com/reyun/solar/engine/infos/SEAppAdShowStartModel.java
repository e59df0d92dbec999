/*
 * Ad show start preset event that records position, position type, ad type, custom properties and,
 * through InternalBuilder, per-partner reporting flags. InternalBuilder owns one Builder and
 * forwards to its with() calls, and only Builder offers withUniqueId, which stays reachable
 * through the public builder field. On either path, build() wraps the Builder's JSONObject, by
 * reference, in a new model.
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
 * SEAppAdShowStartModel
 * <p>
 * 【预置事件】 广告展示开始事件字段
 * 通过{@link Builder} 或者 {@link InternalBuilder} 构造
 */
public class SEAppAdShowStartModel extends SEBaseEventModel {

    /**
     * The same JSONObject instance the builder wrote into; it is not copied when the model is
     * built.
     */
    public final JSONObject properties;

    private SEAppAdShowStartModel(JSONObject properties, JSONObject customProperties) {
        this.properties = properties;
        super.setCustomProperties(customProperties);
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "SEAppAdShowStartModel{" + "properties=" + properties + "customProperties=" + super.getCustomProperties() + '}';
    }


    /**
     * 内部构造器
     */
    public static final class InternalBuilder {

        /**
         * Created once in the constructor and used by every InternalBuilder method, so all calls
         * land in one properties object.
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
        public SEAppAdShowStartModel build() {
            // Calling this more than once gives models that share one properties object.
            return this.builder.build();
        }

        /**
         * 取值说明：填入App里广告的具体位置
         * 举例：home_10
         */
        public InternalBuilder withAdPosition(String ad_position) {
            // Routed through the base with(), which swallows any JSON error and returns nothing,
            // hence the separate return this.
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
            // Stored as a JSON number under _ad_type.
            this.builder.with(PROPERTY_KEY_AD_TYPE, ad_type);
            return this;
        }


        /**
         * 取值说明：企业自定义属性，以JSON对象格式传输
         */
        public InternalBuilder withCustomProperties(JSONObject customProperties) {
            // Kept on the wrapped Builder until build() runs; a later call replaces an earlier
            // one.
            this.builder.withCustomProperties(customProperties);
            return this;
        }

        /**
         * 取值说明：预置事件是否上报到指定合作方SDK，未知合作方忽略
         */
        public InternalBuilder withReportingToPartnerSdk(String partnerName, boolean isReportingToPartnerSdk) {
            // TextUtils.equals handles null, so a null partnerName simply matches no branch.
            if (TextUtils.equals(partnerName, PARTNER_NAME_BYTEDANCE)) {
                this.builder.with(PROPERTY_KEY_IS_REPORTING_TO_BYTE_DANCE_SDK, isReportingToPartnerSdk);
            } else if (TextUtils.equals(partnerName, PARTNER_NAME_DUMMY)) {
                // Example: ("DUMMY", false) adds _is_reporting_to_dummy=false and leaves the
                // ByteDance key absent.
                this.builder.with(PROPERTY_KEY_IS_REPORTING_TO_DUMMY, isReportingToPartnerSdk);
            }
            return this;
        }
    }

    /**
     * 外部构造器
     */
    public static final class Builder extends BaseEventModelBuilder<SEAppAdShowStartModel> {

        public JSONObject customProperties;

        /**
         * 默认构造器
         */
        public Builder() {
            // Starts empty; a key appears only after its with-method runs with a non-null value.
            super(new JSONObject());
        }

        @Override
        public SEAppAdShowStartModel build() {
            // customProperties stays null unless withCustomProperties was called first.
            return new SEAppAdShowStartModel(getProperties(), customProperties);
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


        /**
         * 取值说明：广告对应唯一ID
         */
        public Builder withUniqueId(String ad_id) {
            // Uses the literal key _ad_unique_id, the same one SEAppAdShowEndModel.Builder writes.
            with("_ad_unique_id", ad_id);
            return this;
        }
    }

}
