/*
 * Builds five small objects around one value or registrar and asserts, by identity, that
 * create(null) or get() returns that very instance.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ComponentLambdasTest {

    @Test
    public void factoriesAndProvidersHandBackWhatTheyHold() {
        Object value = new Object();
        assertSame(value, new a(value).create(null));
        assertSame(value, new b_2(value).create(null));
        assertSame(value, new c_2(value).create(null));
        ComponentRegistrar registrar = new ComponentRegistrar() {
        };
        assertSame(registrar, new f_2(registrar).get());
        assertSame(registrar, new g_2(registrar).get());
    }
}
