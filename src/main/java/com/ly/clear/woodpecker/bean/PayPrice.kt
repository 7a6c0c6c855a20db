package com.ly.clear.woodpecker.bean

/**
 * One VIP offer; amounts are in fen. vipGrade: 0 trial, 1 permanent, 3 yearly, 5 quarterly.
 */
class PayPrice(
    val productId: Int,
    val vipGrade: Int,
    val amount: Double,
    val originAmount: Double,
    val inText: String?,
    val markText: String?,
) {
    var isSelect: Boolean = false
}
