/*
 * Empty support-library Fragment subclass that adds no behavior of its own.
 */
package com.ws.app.base.fragment;

import android.support.v4.app.Fragment;

public  class CommonFragment extends Fragment{

}
