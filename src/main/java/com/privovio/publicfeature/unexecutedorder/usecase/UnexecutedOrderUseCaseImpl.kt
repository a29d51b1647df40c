/*
 * Streams running order-book snapshots for a set of stocks. invoke normalises the ids, queries the
 * repository, converts its records to use-case models and folds each batch into a list holding one
 * entry per requested id in id order. Stocks absent from a batch keep their last snapshot.
 */
package com.privovio.publicfeature.unexecutedorder.usecase

import com.privovio.publicfeature.unexecutedorder.repository.UnexecutedOrderRepository

import io.reactivex.Flowable

class UnexecutedOrderUseCaseImpl(
    private val unexecutedOrderRepository: UnexecutedOrderRepository
) : UnexecutedOrderUseCase {

    override fun invoke(stockIds: List<String>): Flowable<List<UnexecutedOrder>> {
        // Dedup and sort, so [B, A, B] becomes [A, B], the order the binary search in scan relies
        // on.
        val sortStockIds = stockIds.distinct().sorted()
        // Each placeholder has empty sides and updateMillis 0 until the repository reports that
        // id.
        val originList = sortStockIds.map {
            UnexecutedOrder(it)
        }
        // The placeholders seed scan, so they go out first and every repository list is merged
        // into them.
        return unexecutedOrderRepository
            .getData(*sortStockIds.toTypedArray())
            .map {
                // Field-by-field copy that keeps the repository's order within each batch.
                it.map { repositoryUnexecutedOrder ->
                    UnexecutedOrder(
                        stockId = repositoryUnexecutedOrder.stockId,
                        bidOrder = repositoryUnexecutedOrder.bidOrder.map { bid ->
                            UnexecutedOrder.Order(
                                price = bid.price,
                                volume = bid.volume
                            )
                        },
                        askOrder = repositoryUnexecutedOrder.askOrder.map { ask ->
                            UnexecutedOrder.Order(
                                price = ask.price,
                                volume = ask.volume
                            )
                        },
                        updateMillis = repositoryUnexecutedOrder.updateMillis
                    )
                }
            }
            .scan(originList) { old, new ->
                val map = old.toMutableList()
                new.forEach {
                    // Binary search needs old sorted by stockId; ids that were not requested are
                    // dropped, not appended.
                    val index = old.binarySearchBy(it.stockId) { order -> order.stockId }
                    if (index >= 0) {
                        // A later duplicate id in one batch overwrites an earlier one. For
                        // example, state [A, B] with batch [B1] gives [A, B1].
                        map[index] = it
                    }
                }
                map.toList()
            }
    }
}
