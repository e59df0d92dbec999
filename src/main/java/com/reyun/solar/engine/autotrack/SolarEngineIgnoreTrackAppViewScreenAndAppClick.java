package com.reyun.solar.engine.autotrack;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于注解 Activity，被注解的 Activity 不采集页面浏览和点击事件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SolarEngineIgnoreTrackAppViewScreenAndAppClick {
}
