/*
 * Carries the preset level-up event as a JSONObject of properties (level before and after,
 * experience gained and the upgrade method) plus separate custom properties. Builder writes each
 * value under its key through the inherited with method, and build hands the properties and custom
 * properties to the private constructor. InternalBuilder wraps a Builder, forwards each setter,
 * and adds partner reporting flags, which Builder itself has no method for. The numbers are taken
 * as given: nothing compares the level after with the level before or checks the sign of the
 * experience.
 */
package com.reyun.solar.engine.infos;

import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PARTNER_NAME_BYTEDANCE;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PARTNER_NAME_DUMMY;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_AFTER_UPGRADE;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_BEFORE_UPGRADE;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_GET_EXP;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_IS_REPORTING_TO_BYTE_DANCE_SDK;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_IS_REPORTING_TO_DUMMY;
import static com.reyun.solar.engine.infos.PartnerEventParamsConstants.PROPERTY_KEY_METHOD;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * SEAppUpdateLevelModel
 * 【预置事件】 游戏角色升级事件属性字段
 * 通过 {@link Builder} 构造
 */
public class SEAppUpdateLevelModel extends SEBaseEventModel {

    /**
     * Final fixes only the reference; the JSONObject's contents stay mutable after construction.
     */
    public final JSONObject properties;

    /**
     * Private, so models come only from Builder or InternalBuilder. The properties object is the
     * builder's own.
     */
    private SEAppUpdateLevelModel(JSONObject properties, JSONObject customProperties) {
        this.properties = properties;
        super.setCustomProperties(customProperties);
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "SEAppUpdateLevelModel{" + "properties=" + properties + "customProperties=" + super.getCustomProperties() + '}';
    }

    /**
     * 内部构造器
     */
    public static final class InternalBuilder {

        /**
         * Public, so callers can reach the wrapped Builder directly as well as through the
         * forwarding methods.
         */
        public final Builder builder;

        public InternalBuilder() {
            this.builder = new Builder();
        }

        /**
         * 构造预置事件属性字段
         */
        public SEAppUpdateLevelModel build() {
            // Delegates to Builder.build, which creates a new model on each call from the
            // builder's current state, so building twice gives two separate models.
            return this.builder.build();
        }

        /**
         * 取值说明：升级前等级
         * 举例：1
         */
        public InternalBuilder withBeforeUpgrade(int before_upgrade) {
            // Each forwarding method returns this InternalBuilder, not the inner Builder, so a
            // chain stays on the wrapper that can still set partner flags.
            builder.withBeforeUpgrade(before_upgrade);
            return this;
        }

        /**
         * 取值说明：获得的经验值
         * 举例：100
         */
        public InternalBuilder withGetExp(int get_exp) {
            builder.withGetExp(get_exp);
            return this;
        }

        /**
         * 取值说明：升级方式
         * 举例：打怪
         */
        public InternalBuilder withMethod(String method) {
            builder.withMethod(method);
            return this;
        }

        /**
         * 取值说明：升级后等级
         * 举例：2
         */
        public InternalBuilder withAfterUpgrade(int after_upgrade) {
            builder.withAfterUpgrade(after_upgrade);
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
            // constant writes no flag, and the call just returns this.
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
    public static final class Builder extends BaseEventModelBuilder<SEAppUpdateLevelModel> {

        /**
         * Held apart from the properties object and passed to the model's setCustomProperties when
         * build runs.
         */
        public JSONObject customProperties;

        /**
         * 默认构造器
         */
        public Builder() {
            // Each builder gets its own empty JSONObject, so separate builders never share
            // properties.
            super(new JSONObject());
        }

        @Override
        public SEAppUpdateLevelModel build() {
            return new SEAppUpdateLevelModel(getProperties(), customProperties);
        }

        /**
         * 取值说明：升级前等级
         * 举例：1
         */
        public Builder withBeforeUpgrade(int before_upgrade) {
            // Example: withBeforeUpgrade(1).withAfterUpgrade(2).withGetExp(100) records 1, 2 and
            // 100 as integers under their three level keys in the properties object.
            with(PROPERTY_KEY_BEFORE_UPGRADE, before_upgrade);
            return this;
        }

        /**
         * 取值说明：获得的经验值
         * 举例：100
         */
        public Builder withGetExp(int get_exp) {
            with(PROPERTY_KEY_GET_EXP, get_exp);
            return this;
        }

        /**
         * 取值说明：升级方式
         * 举例：打怪
         */
        public Builder withMethod(String method) {
            with(PROPERTY_KEY_METHOD, method);
            return this;
        }

        /**
         * 取值说明：升级后等级
         * 举例：2
         */
        public Builder withAfterUpgrade(int after_upgrade) {
            with(PROPERTY_KEY_AFTER_UPGRADE, after_upgrade);
            return this;
        }

        /**
         * 取值说明：企业自定义属性，以JSON对象格式传输
         */
        public Builder withCustomProperties(JSONObject customProperties) {
            // Replaces any earlier value rather than merging; null leaves the built model without
            // custom properties.
            this.customProperties = customProperties;
            return this;
        }
    }
}
