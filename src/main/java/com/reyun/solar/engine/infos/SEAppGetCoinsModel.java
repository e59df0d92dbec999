/*
 * Builds the property set of the coin-gain preset event. Builder's setters put the coin type, coin
 * count and gain method into the JSON object kept by its base builder, custom properties are
 * stored separately, and build joins both into a new model. InternalBuilder holds one Builder,
 * forwards the same setters and adds the per-partner reporting flags, so all values go into one
 * properties object. Each setter returns its builder, allowing chained calls that end with build.
 */
package com.reyun.solar.engine.infos;

import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PARTNER_NAME_BYTEDANCE;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PARTNER_NAME_DUMMY;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_COIN_NUM;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_COIN_TYPE;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_IS_REPORTING_TO_BYTE_DANCE_SDK;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_IS_REPORTING_TO_DUMMY;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_METHOD;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * SEAppGetCoinsModel
 * 【预置事件】 金币获取属性字段
 * 通过 {@link Builder} 构造
 */
public class SEAppGetCoinsModel extends SEBaseEventModel {

    /**
     * Receives its keys only from the builder's with calls; nothing is added by the model.
     */
    public final JSONObject properties;

    /**
     * Private, so models come only from Builder or InternalBuilder. The properties object is the
     * builder's own.
     */
    private SEAppGetCoinsModel(JSONObject properties, JSONObject customProperties) {
        this.properties = properties;
        super.setCustomProperties(customProperties);
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "SEAppGetCoinsModel{" + "properties=" + properties + "customProperties=" + super.getCustomProperties() + '}';
    }

    /**
     * 内部构造器
     */
    public static final class InternalBuilder {

        /**
         * Set once when the InternalBuilder is made, so forwarding calls and partner flags all
         * reach this one Builder.
         */
        public final Builder builder;

        public InternalBuilder() {
            this.builder = new Builder();
        }

        /**
         * 构造预置事件属性字段
         */
        public SEAppGetCoinsModel build() {
            // Every call creates a new model, yet models from one InternalBuilder share the same
            // builder state.
            return this.builder.build();
        }

        /**
         * 取值说明：金币类型
         * 举例：银币
         */
        public InternalBuilder withCoinType(String coin_type) {
            builder.withCoinType(coin_type);
            return this;
        }

        /**
         * 取值说明：金币数量
         * 举例：100
         */
        public InternalBuilder withCoins(int coin_num) {
            builder.withCoins(coin_num);
            return this;
        }

        /**
         * 取值说明：获取金币的方法
         * 举例：签到奖励
         */
        public InternalBuilder withMethod(String method) {
            builder.withMethod(method);
            return this;
        }

        /**
         * 取值说明：企业自定义属性，以JSON对象格式传输
         */
        public InternalBuilder withCustomProperties(JSONObject customProperties) {
            builder.withCustomProperties(customProperties);
            return this;
        }

        /**
         * 取值说明：预置事件是否上报到指定合作方SDK，未知合作方忽略
         */
        public InternalBuilder withReportingToPartnerSdk(String partnerName, boolean isReportingToPartnerSdk) {
            // With TextUtils.equals a null or unknown partner name matches no branch and no key is
            // written; the ByteDance name with false writes false under the ByteDance reporting
            // key.
            if (TextUtils.equals(partnerName, PARTNER_NAME_BYTEDANCE)) {
                this.builder.with(PROPERTY_KEY_IS_REPORTING_TO_BYTE_DANCE_SDK, isReportingToPartnerSdk);
            } else if (TextUtils.equals(partnerName, PARTNER_NAME_DUMMY)) {
                this.builder.with(PROPERTY_KEY_IS_REPORTING_TO_DUMMY, isReportingToPartnerSdk);
            }
            return this;
        }
    }

    /**
     * 外部构造器
     */
    public static final class Builder extends BaseEventModelBuilder<SEAppGetCoinsModel> {

        public JSONObject customProperties;

        /**
         * 默认构造器
         */
        public Builder() {
            super(new JSONObject());
        }

        @Override
        public SEAppGetCoinsModel build() {
            // Passes the base builder's properties and the custom properties as last set; a later
            // withCustomProperties call changes only the builder's field, not an already built
            // model's.
            return new SEAppGetCoinsModel(getProperties(), customProperties);
        }

        /**
         * 取值说明：金币类型
         * 举例：银币
         */
        public Builder withCoinType(String coin_type) {
            with(PROPERTY_KEY_COIN_TYPE, coin_type);
            return this;
        }

        /**
         * 取值说明：金币数量
         * 举例：100
         */
        public Builder withCoins(int coin_num) {
            // The count is written under the coin-number key as an int, with no range check, so
            // zero or negative counts pass through.
            with(PROPERTY_KEY_COIN_NUM, coin_num);
            return this;
        }

        /**
         * 取值说明：获取金币的方法
         * 举例：签到奖励
         */
        public Builder withMethod(String method) {
            // Stored as given, including null, under the method key via the base builder's with.
            with(PROPERTY_KEY_METHOD, method);
            return this;
        }

        /**
         * 取值说明：企业自定义属性，以JSON对象格式传输
         */
        public Builder withCustomProperties(JSONObject customProperties) {
            // Kept by reference outside the preset keys; a later call replaces it, and build hands
            // over only the last one.
            this.customProperties = customProperties;
            return this;
        }
    }
}
