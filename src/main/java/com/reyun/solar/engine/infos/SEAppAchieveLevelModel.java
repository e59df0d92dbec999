/*
 * Level-achieved preset event whose model comes only from its Builder, since the constructor is
 * private. withStageNumber writes _stage_number into the builder's JSONObject, and build() wraps
 * that same object, together with any custom properties, in a new model.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * SEAppAchieveLevelModel
 * 【预置事件】 游戏达成事件属性字段
 * 通过{@link Builder} 生成模型
 */
public class SEAppAchieveLevelModel extends SEBaseEventModel {

    /**
     * The very object the builder filled, not a copy, so builder calls made after build() show up
     * here.
     */
    public final JSONObject properties;

    private SEAppAchieveLevelModel(JSONObject properties, JSONObject customProperties) {
        this.properties = properties;
        super.setCustomProperties(customProperties);
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "SEAppAchieveLevelModel{" + "properties=" + properties + "customProperties=" + super.getCustomProperties() + '}';
    }


    /**
     * 外部构造器
     */
    public static final class Builder extends BaseEventModelBuilder<SEAppAchieveLevelModel> {

        public JSONObject customProperties;

        /**
         * 默认构造器
         */
        public Builder() {
            super(new JSONObject());
        }

        @Override
        public SEAppAchieveLevelModel build() {
            return new SEAppAchieveLevelModel(getProperties(), customProperties);
        }

        /**
         * 取值说明：企业自定义属性，以JSON对象格式传输
         */
        public Builder withCustomProperties(JSONObject customProperties) {
            // Replaces rather than merges; the last call before build() wins, and null is passed
            // on as is.
            this.customProperties = customProperties;
            return this;
        }

        /**
         * 取值说明：关卡数
         * 举例：2
         */
        public Builder withStageNumber(int stage_number) {
            with("_stage_number", stage_number);
            return this;
        }
    }
}
