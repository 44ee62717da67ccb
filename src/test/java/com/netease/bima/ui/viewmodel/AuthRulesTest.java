package com.netease.bima.ui.viewmodel;

import android.app.Application;

import com.netease.bima.country.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The phone number rule of sign-in and registration: mainland numbers must look like a mobile
 * number, other regions take any number, and an empty number or no region is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthRulesTest {

    @Test
    public void phoneNumbersByRegion() {
        Country china = Country.getChina();
        assertTrue(AuthBizViewModel.isValidPhone("13912345678", china));
        assertFalse(AuthBizViewModel.isValidPhone("12345", china));
        assertFalse(AuthBizViewModel.isValidPhone("", china));
        assertFalse(AuthBizViewModel.isValidPhone("13912345678", null));
        assertTrue(AuthBizViewModel.isValidPhone("5551234", new Country("1", "美国")));
    }
}
