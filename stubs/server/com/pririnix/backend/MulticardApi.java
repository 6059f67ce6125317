// Part of the back-end stand-in (see Backend): multi-licence (multicard) and cloud account (yunzhanghu).
package com.pririnix.backend;

class MulticardApi implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
