// Part of the back-end stand-in (see Backend): more services: agents, lawyers, the profile form.
package com.pririnix.backend;

class MoreApi implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
