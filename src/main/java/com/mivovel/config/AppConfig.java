/*
 * Holds three feature switches, for country language, MIME type recognition and custom TTF fonts,
 * each false until set; the nested Builder is the only code that changes them.
 */
package com.mivovel.config;

/**
 * 整个APP的配置类
 */
public class AppConfig {

    private boolean isUseCountry = false;
    private boolean isUseMimeType = false;
    private boolean isUseCustomTTF = false;

    public boolean isUseCountry() {
        return isUseCountry;
    }

    public boolean isUseMimeType() {
        return isUseMimeType;
    }

    public boolean isUseCustomTTF() {
        return isUseCustomTTF;
    }

    /**
     * 创建 AppConfig 的构造器
     */
    public static class Builder {

        private AppConfig mConfig = new AppConfig();

        /**
         * 是否支持国家语言,默认为false
         */
        public void setUseCountry(boolean isUseCountry) {
            mConfig.isUseCountry = isUseCountry;
        }

        /**
         * 设置是否支持文件类型的识别，默认为false
         */
        public void setUseMimeType(boolean isUseMimeType) {
            mConfig.isUseMimeType = isUseMimeType;
        }

        /**
         * 设置是否使用自定义字体，默认为false
         */
        public void setUseCustomTTF(boolean isUseCustomTTF) {
            mConfig.isUseCustomTTF = isUseCustomTTF;
        }

        /**
         * 创建对象
         */
        public AppConfig build() {
            // Returns the same instance the setters write into rather than a copy, so setter calls
            // made on this Builder after build still change the returned config.
            return this.mConfig;
        }
    }

}
