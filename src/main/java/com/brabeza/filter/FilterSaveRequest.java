/*
 * Saves a preset as one preferences value under a key made from the project id, when run.
 */
package com.brabeza.filter;

/**
 * Stores a filter preset in the preferences under the project's id.
 */
public class FilterSaveRequest implements Runnable {
    private final int projectId;
    private final FilterPreset preset;

    public FilterSaveRequest(int projectId, FilterPreset preset) {
        this.projectId = projectId;
        this.preset = preset;
    }

    public void run() {
        // The text is the name followed by each selection on its own line, so name "A" with
        // selections "x" and "" gives "A\nx\n".
        StringBuilder text = new StringBuilder(preset.getName());
        for (String selection : preset.getSelections()) {
            text.append('\n').append(selection);
        }
        Preferences.getInstance().put("filter." + projectId, text.toString());
    }
}
