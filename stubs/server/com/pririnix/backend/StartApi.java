// Part of the back-end stand-in (see Backend): the start: splash, register and log in, home, news, personal centre, more services.
package com.pririnix.backend;

class StartApi implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
