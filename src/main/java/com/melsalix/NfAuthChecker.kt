/*
 * Decides whether the logged-in user may use a feature, based on a string map of login and
 * permission entries. update() keeps the map for hasAuthority() and also copies its entries into
 * the ITX globals through setUserAuthority(). hasAuthority() grants access when no map was given,
 * for certain device models without a login group, and for admin groups. Otherwise it builds a key
 * such as "ptzusr" from the group and the feature and checks that entry.
 */
package com.melsalix

import android.util.Log
import com.dorvero.bigbrother.common.ITX
import com.dorvero.bigbrother.common.Validator
import java.util.regex.Pattern

class NfAuthChecker : AuthChecker {

    private var initialized = false
    private var authmap : Map<String, String>? = null

    fun update(map: Map<String, String>)
    {
        this.authmap = map
        this.initialized = true
        setUserAuthority(map)
    }

    companion object {

        const val REMOTE_AUTHORITY : Int = 0
        const val ARCHIVE_AUTHORITY : Int = 1
        const val PTZ_AUTHORITY : Int = 2
        const val SEARCH_AUTHORITY : Int = 3
        const val SETUP_AUTHORITY : Int = 4
        const val MIC_AUTHORITY : Int = 5

        /**
         * Copies only the keys that are present into ITX, converted with Validator.stringToInt.
         * Absent keys leave the previous ITX value in place, except the ptz entries, which fall
         * back to 2, and the remote entries, which fall back to 1.
         */
        fun setUserAuthority(map : Map<String, String>)
        {
            if (map["login_usr"] != null) {
                ITX.loginUser = map["login_usr"]
            }
            if (map["login_group"] != null) {
                ITX.loginGroup = map["login_group"]
                Log.e("loginG", "loginGroup = " + ITX.loginGroup)
            }
            if (map["archusr"] != null) {
                ITX.archUsr = Validator.stringToInt(map["archusr"])
            }
            if (map["archman"] != null) {
                ITX.archMan = Validator.stringToInt(map["archman"])
            }
            if (map["ptzusr"] != null) {
                ITX.ptzUsr = Validator.stringToInt(map["ptzusr"])
            }
            else {
                ITX.ptzUsr = 2
            }
            if (map["ptzman"] != null) {
                ITX.ptzMan = Validator.stringToInt(map["ptzman"])
            }
            else {
                ITX.ptzMan = 2
            }
            if (map["remoteusr"] != null) {
                ITX.remoteUsr = Validator.stringToInt(map["remoteusr"])
            }
            else {
                ITX.remoteUsr = 1
            }
            if (map["remoteman"] != null) {
                ITX.remoteMan = Validator.stringToInt(map["remoteman"])
            }
            else {
                ITX.remoteMan = 1
            }
            if (map["setupusr"] != null) {
                ITX.setupUsr = Validator.stringToInt(map["setupusr"])
            }
            if (map["setupman"] != null) {
                ITX.setupMan = Validator.stringToInt(map["setupman"])
            }
            if (map["searchusr"] != null) {
                ITX.searchUsr = Validator.stringToInt(map["searchusr"])
            }
            if (map["searchman"] != null) {
                ITX.searchMan = Validator.stringToInt(map["searchman"])
            }
            if (map["micusr"] != null) {
                ITX.micUsr = Validator.stringToInt(map["micusr"])
            }
            if (map["micman"] != null) {
                ITX.micMan = Validator.stringToInt(map["micman"])
            }
        }
    }

    /**
     * Builds the key as feature prefix plus group suffix. For example, group "MANAGER" with
     * ARCHIVE_AUTHORITY gives "arch" + "man" = "archman". Any other group, null included, or any
     * feature code outside 0 to 5 throws IllegalArgumentException.
     */
    private fun makeKeyStr(loginGroup : String?, userAuthToCheck : Int) : String
    {
        val result1 : String
        when(loginGroup)
        {
            "MANAGER" -> result1 = "man"
            "USER"    -> result1 = "usr"
            else      -> throw IllegalArgumentException()
        }

        val result2 : String
        when(userAuthToCheck)
        {
            REMOTE_AUTHORITY  -> result2 = "remote"
            ARCHIVE_AUTHORITY -> result2 = "arch"
            PTZ_AUTHORITY     -> result2 = "ptz"
            SEARCH_AUTHORITY  -> result2 = "search"
            SETUP_AUTHORITY   -> result2 = "setup"
            MIC_AUTHORITY     -> result2 = "mic"
            else              -> throw IllegalArgumentException()
        }

        return result2+result1
    }

    override fun hasAuthority(userAuthToCheck: Int): Boolean {

        // Until update() has been called, every feature is allowed.
        if (authmap == null)
        {
            return true
        }

        // Each model pattern must match the whole ITX.infoModel string; for the first two, the
        // prefix must be followed by at least three digits that run to the end.
        if (authmap!!.get("login_group") == null && (Pattern.matches(".*ATM_[0-9][0-9][0-9][0-9]*", ITX.infoModel)
                        || Pattern.matches(".*ANF_[0-9][0-9][0-9][0-9]*", ITX.infoModel)
                        || Pattern.matches(".*SNF.*", ITX.infoModel)
                        || Pattern.matches(".*OTM.*", ITX.infoModel) ) ) {
            return true
        }

        if (authmap!!.get("login_group") == "ADMIN" || (authmap!!.get("login_group")=="2") ) {
            return true
        }

        try {
            var keyStr = makeKeyStr(authmap!!.get("login_group"), userAuthToCheck)

            // Only the exact string "1" grants access; a missing entry or any other value denies
            // it.
            if (authmap!!.get(keyStr) == "1") {
                return true
            } else {
                return false
            }
        }catch (ex: java.lang.IllegalArgumentException)
        {
            ex.printStackTrace()
            return false

        }catch (ex: Exception)
        {
            ex.printStackTrace()
            return false
        }


    }
}
