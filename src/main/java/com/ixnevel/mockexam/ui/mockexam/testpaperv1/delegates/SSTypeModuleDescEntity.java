/*
 * Carries only the description text, shown as it is by SSTypeText's binding.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * The description of a module: what to do in it.
 */
public class SSTypeModuleDescEntity extends SSTypeTextEntity {

    public SSTypeModuleDescEntity(String content) {
        super(content);
    }
}
