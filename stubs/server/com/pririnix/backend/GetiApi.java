// Part of the back-end stand-in (see Backend): individual business (getigongshang).
package com.pririnix.backend;

class GetiApi implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
