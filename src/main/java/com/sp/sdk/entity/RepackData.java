/*
 * Level list wrapper. The list starts as an empty ArrayList, and the getter returns that same
 * list, so callers see and share any change made to it.
 */
package com.sp.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包关卡配置
 */
public class RepackData {
    private List<LevelConfig> level_config = new ArrayList<>();

    public List<LevelConfig> getLevel_config() {
        return level_config;
    }

    public static class LevelConfig {
        private String level;

        public String getLevel() {
            return level;
        }
    }
}
