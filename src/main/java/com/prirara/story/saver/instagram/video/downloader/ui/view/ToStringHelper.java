/*
 * Builds a readable description of an object field by field. Each addField call stores one
 * name=value entry in call order and returns the helper for chaining. toString then joins the
 * entries as SimpleName{a=1, b=null}.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class ToStringHelper {
    public final Object target;
    public final List<String> entries;

    public ToStringHelper(Object target) {
        AppUtils.checkNotNull(target);
        this.target = target;
        this.entries = new ArrayList<>();
    }

    public final ToStringHelper addField(String fieldName, @Nullable Object value) {
        AppUtils.checkNotNull(fieldName);
        // String.valueOf turns a null value into "null", so null fields still appear.
        String valueText = String.valueOf(value);
        this.entries.add((new StringBuilder(valueText.length() + fieldName.length() + 1))
                .append(fieldName).append("=").append(valueText).toString());
        return this;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(100).append(this.target.getClass().getSimpleName())
                .append('{');
        int index = 0;

        for (int length = this.entries.size(); index < length; ++index) {
            builder.append(this.entries.get(index));
            // The separator goes only between entries; with no entries the result is just
            // SimpleName{}.
            if (index < length - 1) {
                builder.append(", ");
            }
        }

        return builder.append('}').toString();
    }

}
