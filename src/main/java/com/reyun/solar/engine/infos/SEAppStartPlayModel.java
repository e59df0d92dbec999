/*
 * Carries the preset enter-game event as a JSONObject of properties plus separate custom
 * properties. Builder, the public path, writes properties through the inherited with method and
 * keeps custom properties in its own field, and build passes both to the private constructor.
 * InternalBuilder wraps a Builder and forwards its setters. It adds partner reporting flags, which
 * Builder has no method for.
 */
package com.reyun.solar.engine.infos;

import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PARTNER_NAME_BYTEDANCE;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PARTNER_NAME_DUMMY;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_ECTYPE_NAME;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_IS_REPORTING_TO_BYTE_DANCE_SDK;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_IS_REPORTING_TO_DUMMY;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * SEAppStartPlayModel
 * 【预置事件】 进入游戏事件属性字段
 * 通过 {@link Builder} 构造
 */
public class SEAppStartPlayModel extends SEBaseEventModel {

    /**
     * Final fixes only the reference; the JSONObject's contents stay mutable.
     */
    public final JSONObject properties;

    /**
     * Private, so models come only from Builder or InternalBuilder. The properties object is the
     * builder's own.
     */
    private SEAppStartPlayModel(JSONObject properties, JSONObject customProperties) {
        this.properties = properties;
        super.setCustomProperties(customProperties);
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "SEAppStartPlayModel{" + "properties=" + properties + "customProperties=" + super.getCustomProperties() + '}';
    }

    /**
     * 内部构造器
     */
    public static final class InternalBuilder {

        /**
         * Public, so a caller can also reach the wrapped Builder directly.
         */
        public final Builder builder;

        public InternalBuilder() {
            this.builder = new Builder();
        }

        /**
         * 构造预置事件属性字段
         */
        public SEAppStartPlayModel build() {
            // Delegates to Builder.build, which creates a new model on every call from the
            // builder's current state.
            return this.builder.build();
        }

        /**
         * 取值说明：副本/关卡/对局名称
         * 举例：主线第一章
         */
        public InternalBuilder withEcTypeName(String ectype_name) {
            builder.withEcTypeName(ectype_name);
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
            // TextUtils.equals does not throw on a null partnerName; a name that matches neither
            // constant writes no flag, and the builder is returned unchanged.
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
    public static final class Builder extends BaseEventModelBuilder<SEAppStartPlayModel> {

        /**
         * Kept apart from the preset properties and handed to the model as its custom properties,
         * not written into the properties object.
         */
        public JSONObject customProperties;

        /**
         * 默认构造器
         */
        public Builder() {
            // Each builder starts with its own empty JSONObject, so two builders do not share
            // properties.
            super(new JSONObject());
        }

        @Override
        public SEAppStartPlayModel build() {
            return new SEAppStartPlayModel(getProperties(), customProperties);
        }

        /**
         * 取值说明：副本/关卡/对局名称
         * 举例：主线第一章
         */
        public Builder withEcTypeName(String ectype_name) {
            with(PROPERTY_KEY_ECTYPE_NAME, ectype_name);
            return this;
        }

        /**
         * 取值说明：企业自定义属性，以JSON对象格式传输
         */
        public Builder withCustomProperties(JSONObject customProperties) {
            // Replaces any earlier value rather than merging; passing null leaves the model
            // without custom properties.
            this.customProperties = customProperties;
            return this;
        }
    }
}
