package com.brabeza.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The table models of the program, so that they can be repainted together.
 */
public class ModelRegistry {
    private static final ModelRegistry instance = new ModelRegistry();
    /**
     * Models are never removed, and registering one twice keeps two entries.
     */
    private final List<ResultTableModel> models = new ArrayList<ResultTableModel>();

    public static ModelRegistry getInstance() {
        return instance;
    }

    public void register(ResultTableModel model) {
        models.add(model);
    }
}
