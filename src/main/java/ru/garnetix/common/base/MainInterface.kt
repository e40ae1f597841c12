/*
 * Declares the sign-in check that GarnetixActivity implements.
 */
package ru.garnetix.common.base

import androidx.fragment.app.FragmentManager

interface MainInterface {
    /** True for a signed-in user; otherwise opens sign-in in [fm] and returns false. */
    fun checkAuth(fm: FragmentManager): Boolean
}
