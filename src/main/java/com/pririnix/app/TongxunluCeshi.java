/*
 * Empty activity that only inherits CommonActivity's behavior.
 */
package com.pririnix.app;

import com.ws.app.base.activity.CommonActivity;

public class TongxunluCeshi extends CommonActivity {

}
