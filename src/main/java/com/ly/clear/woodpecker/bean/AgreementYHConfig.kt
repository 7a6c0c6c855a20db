package com.ly.clear.woodpecker.bean

/** Where an agreement page is: protocolType 1 privacy, 2 user, 7 SDK list, 8 detailed list, 10 VIP, 11 renewal. */
class AgreementYHConfig(val protocolType: Int, val protocolUrl: String?)
