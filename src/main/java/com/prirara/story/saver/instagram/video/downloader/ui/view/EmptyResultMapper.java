package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Maps any input to a result holding {@code null}.
 */
public final class EmptyResultMapper implements ResultMapper {
    /**
     * Holds no state, so one shared instance serves all callers.
     */
    public final static EmptyResultMapper INSTANCE = new EmptyResultMapper();

    @Override
    public Result map(Object input) {
        // Input must be a ConfigStore.ConfigHolder or the cast throws ClassCastException. Its
        // value is otherwise ignored.
        ConfigStore.ConfigHolder holder = (ConfigStore.ConfigHolder) input;
        return AppUtils.success(null);
    }
}
