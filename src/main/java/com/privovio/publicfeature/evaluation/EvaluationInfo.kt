/*
 * Holds one valuation result as five price tiers, from superCheap to superExpensive, stored twice:
 * once with the Original suffix and once without it, plus a trustRate. Five data-class variants
 * each add one value of their own. The sealed base declares the eleven shared values as open
 * properties. Each variant overrides all of them and passes the same values to the base
 * constructor, so code that reads through EvaluationInfo gets the variant's values.
 * isAllPriceValid is the only derived value, and it reads just the tiers without the suffix.
 */
package com.privovio.publicfeature.evaluation

/**
 * Sealed, so every instance is one of the five data classes below, and a when that covers all five
 * needs no else branch. No order between the tiers is enforced; values are stored exactly as
 * given.
 */
sealed class EvaluationInfo(
    open val superCheapPriceOriginal: Double,
    open val cheapPriceOriginal: Double,
    open val middlePriceOriginal: Double,
    open val expensivePriceOriginal: Double,
    open val superExpensivePriceOriginal: Double,
    open val superCheapPrice: Double,
    open val cheapPrice: Double,
    open val middlePrice: Double,
    open val expensivePrice: Double,
    open val superExpensivePrice: Double,
    open val trustRate: Double
) {

  /**
   * True only when each of the five tiers without the Original suffix is a real, non-zero number.
   * The Original tiers and trustRate are not checked, and negative values and infinities pass.
   * Example: tiers 10, 20, 30, 40, 50 give true, while 10, 20, NaN, 40, 50 or 10, 0.0, 30, 40, 50
   * give false.
   */
  val isAllPriceValid: Boolean
    get() {
      // This is recomputed on every read by building a new list of the five values, and all stops
      // at the first value that fails. Because the elements are typed Double, the comparison
      // follows IEEE rules, so -0.0 also counts as zero.
      return listOf(
        superCheapPrice, cheapPrice, middlePrice, expensivePrice, superExpensivePrice
      ).all { !it.isNaN() && it != 0.0 }
    }

  /**
   * Carries a ComprehensiveSource next to the shared values. As a data class, its equals,
   * hashCode, toString and copy cover all twelve constructor properties, so two results with equal
   * prices but different sources are not equal.
   */
  data class Comprehensive(
    override val superCheapPriceOriginal: Double,
    override val cheapPriceOriginal: Double,
    override val middlePriceOriginal: Double,
    override val expensivePriceOriginal: Double,
    override val superExpensivePriceOriginal: Double,
    override val superCheapPrice: Double,
    override val cheapPrice: Double,
    override val middlePrice: Double,
    override val expensivePrice: Double,
    override val superExpensivePrice: Double,
    override val trustRate: Double,
    val comprehensiveSource: ComprehensiveSource
  ) :
    EvaluationInfo(
      superCheapPriceOriginal = superCheapPriceOriginal,
      cheapPriceOriginal = cheapPriceOriginal,
      middlePriceOriginal = middlePriceOriginal,
      expensivePriceOriginal = expensivePriceOriginal,
      superExpensivePriceOriginal = superExpensivePriceOriginal,
      superCheapPrice = superCheapPrice,
      cheapPrice = cheapPrice,
      middlePrice = middlePrice,
      expensivePrice = expensivePrice,
      superExpensivePrice = superExpensivePrice,
      trustRate = trustRate
    )

  /**
   * The variant whose extra value is roe. Every variant repeats the same eleven overrides and
   * named arguments, so a new shared value has to be added to the base and to all five variants.
   */
  data class Roe(
    override val superCheapPriceOriginal: Double,
    override val cheapPriceOriginal: Double,
    override val middlePriceOriginal: Double,
    override val expensivePriceOriginal: Double,
    override val superExpensivePriceOriginal: Double,
    override val superCheapPrice: Double,
    override val cheapPrice: Double,
    override val middlePrice: Double,
    override val expensivePrice: Double,
    override val superExpensivePrice: Double,
    override val trustRate: Double,
    val roe: Double
  ) :
    EvaluationInfo(
      superCheapPriceOriginal = superCheapPriceOriginal,
      cheapPriceOriginal = cheapPriceOriginal,
      middlePriceOriginal = middlePriceOriginal,
      expensivePriceOriginal = expensivePriceOriginal,
      superExpensivePriceOriginal = superExpensivePriceOriginal,
      superCheapPrice = superCheapPrice,
      cheapPrice = cheapPrice,
      middlePrice = middlePrice,
      expensivePrice = expensivePrice,
      superExpensivePrice = superExpensivePrice,
      trustRate = trustRate
    )

  /**
   * The variant whose extra value is eps. It takes part in equality and copy like the shared
   * fields, so copy(eps = x) leaves every tier and trustRate unchanged.
   */
  data class Eps(
    override val superCheapPriceOriginal: Double,
    override val cheapPriceOriginal: Double,
    override val middlePriceOriginal: Double,
    override val expensivePriceOriginal: Double,
    override val superExpensivePriceOriginal: Double,
    override val superCheapPrice: Double,
    override val cheapPrice: Double,
    override val middlePrice: Double,
    override val expensivePrice: Double,
    override val superExpensivePrice: Double,
    override val trustRate: Double,
    val eps: Double
  ) :
    EvaluationInfo(
      superCheapPriceOriginal = superCheapPriceOriginal,
      cheapPriceOriginal = cheapPriceOriginal,
      middlePriceOriginal = middlePriceOriginal,
      expensivePriceOriginal = expensivePriceOriginal,
      superExpensivePriceOriginal = superExpensivePriceOriginal,
      superCheapPrice = superCheapPrice,
      cheapPrice = cheapPrice,
      middlePrice = middlePrice,
      expensivePrice = expensivePrice,
      superExpensivePrice = superExpensivePrice,
      trustRate = trustRate
    )

  /**
   * The variant whose extra value is dividend. Nothing checks it against the tiers, and a dividend
   * of 0.0 has no effect on isAllPriceValid.
   */
  data class Dividend(
    override val superCheapPriceOriginal: Double,
    override val cheapPriceOriginal: Double,
    override val middlePriceOriginal: Double,
    override val expensivePriceOriginal: Double,
    override val superExpensivePriceOriginal: Double,
    override val superCheapPrice: Double,
    override val cheapPrice: Double,
    override val middlePrice: Double,
    override val expensivePrice: Double,
    override val superExpensivePrice: Double,
    override val trustRate: Double,
    val dividend: Double
  ) :
    EvaluationInfo(
      superCheapPriceOriginal = superCheapPriceOriginal,
      cheapPriceOriginal = cheapPriceOriginal,
      middlePriceOriginal = middlePriceOriginal,
      expensivePriceOriginal = expensivePriceOriginal,
      superExpensivePriceOriginal = superExpensivePriceOriginal,
      superCheapPrice = superCheapPrice,
      cheapPrice = cheapPrice,
      middlePrice = middlePrice,
      expensivePrice = expensivePrice,
      superExpensivePrice = superExpensivePrice,
      trustRate = trustRate
    )

  /**
   * The variant whose extra value is netValue. A when expression over EvaluationInfo that lists
   * these five variants is exhaustive; adding a sixth variant makes such expressions fail to
   * compile until they handle it.
   */
  data class NetValue(
    override val superCheapPriceOriginal: Double,
    override val cheapPriceOriginal: Double,
    override val middlePriceOriginal: Double,
    override val expensivePriceOriginal: Double,
    override val superExpensivePriceOriginal: Double,
    override val superCheapPrice: Double,
    override val cheapPrice: Double,
    override val middlePrice: Double,
    override val expensivePrice: Double,
    override val superExpensivePrice: Double,
    override val trustRate: Double,
    val netValue: Double
  ) :
    EvaluationInfo(
      superCheapPriceOriginal = superCheapPriceOriginal,
      cheapPriceOriginal = cheapPriceOriginal,
      middlePriceOriginal = middlePriceOriginal,
      expensivePriceOriginal = expensivePriceOriginal,
      superExpensivePriceOriginal = superExpensivePriceOriginal,
      superCheapPrice = superCheapPrice,
      cheapPrice = cheapPrice,
      middlePrice = middlePrice,
      expensivePrice = expensivePrice,
      superExpensivePrice = superExpensivePrice,
      trustRate = trustRate
    )
}
