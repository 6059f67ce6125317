package com.ws.app.utils.editor;

import com.ws.app.base.activity.CommonActivity;

/**
 * Editor screen opened by DdleEditor.
 */
public class PhotoMainActivity extends CommonActivity {

}
