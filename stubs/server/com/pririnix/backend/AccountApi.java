// Part of the back-end stand-in (see Backend): the yewubanli account screens.
package com.pririnix.backend;

class AccountApi implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
