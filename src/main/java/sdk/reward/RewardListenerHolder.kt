/*
 * Holds one app-wide reward ad listener; each assignment replaces the previous one.
 */
package sdk.reward

import ad.zm.RewardAdInteractionListener

object RewardListenerHolder {
    var mAdInteractionListener: RewardAdInteractionListener? = null
}
