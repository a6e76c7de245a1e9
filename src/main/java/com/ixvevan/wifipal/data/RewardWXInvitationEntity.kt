/*
 * Mutable holder for a single invitation code string, empty until assigned.
 */
package com.ixvevan.wifipal.data

class RewardWXInvitationEntity {

    var invitationCode: String = ""
}
