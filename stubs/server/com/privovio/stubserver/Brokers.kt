// Stand-in server broker site: the SinoPac inventory service the crawler signs in to (getToken, checkBirthday, getInventory), its customers kept in memory.
package com.privovio.stubserver

import java.math.BigInteger
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** One holding row of a securities account: stock, trade type name (現股/融資/融券), shares, average price, cost and the fees of its buys. */
class BrokerHolding(val stock: String, val tradeTypeName: String, val shares: Long, val avgPrice: Double, val cost: Double, val fees: List<Double>)

/** A broker customer: person id, password, birthday (yyyyMMdd), locked or not, and the holdings of each securities account (branch id + account). */
class BrokerCustomer(
    val personId: String, val password: String, val birthday: String, var locked: Boolean = false,
    val accounts: Map<Pair<String, String>, List<BrokerHolding>>,
)

/** The SinoPac service: answers in its form (`success` "true"/"false", `error_code`, `result`); amounts with thousand signs. */
class Brokers(private val s: StubServer) {
    private val customers = ConcurrentHashMap<String, BrokerCustomer>()
    private val tokens = ConcurrentHashMap<String, BrokerCustomer>()
    private val birthdayChecked = ConcurrentHashMap.newKeySet<String>()

    fun addCustomer(customer: BrokerCustomer) {
        customers[customer.personId] = customer
    }

    fun install() {
        val r = s.router
        r.post("/api/v1/getToken", auth = false) { c ->
            val customer = customers[c.param("person_id").orEmpty()]
            when {
                customer == null || md5(customer.password) != c.param("password") -> fail("-20001")
                customer.locked -> fail("-20006")
                else -> {
                    val token = UUID.randomUUID().toString()
                    tokens[token] = customer
                    ok(mapOf("token" to token, "accounts" to customer.accounts.keys.map { (branch, account) ->
                        mapOf("accttype" to "S", "account" to account, "broker_id" to branch)
                    }))
                }
            }
        }
        r.post("/api/v1/checkBirthday", auth = false) { c ->
            val token = c.param("token").orEmpty()
            val customer = tokens[token]
            if (customer == null || customer.birthday != c.param("birthday")) fail("-20010")
            else {
                birthdayChecked += token
                ok(null)
            }
        }
        r.post("/api/v1/getInventory", auth = false) { c ->
            val token = c.param("token").orEmpty()
            val customer = tokens[token]?.takeIf { token in birthdayChecked } ?: return@post fail("-20002")
            val holdings = customer.accounts[c.param("broker_id").orEmpty() to c.param("account").orEmpty()] ?: return@post fail("-20003")
            ok(mapOf("unreal_sums" to mapOf("unreal_sum" to holdings.map { h ->
                val details = h.fees.map { mapOf("fee" to plain(it)) }
                mapOf(
                    "stock" to h.stock, "ttypename" to h.tradeTypeName, "real_qty" to "%,d".format(h.shares),
                    "avgprice" to "%,.2f".format(h.avgPrice), "cost" to "%,.0f".format(h.cost),
                    // one buy is a single object, several an array, as the site answers
                    "unreal_details" to mapOf("unreal_detail" to (details.singleOrNull() ?: details)),
                )
            })))
        }
    }

    private fun plain(v: Double) = if (v == Math.floor(v)) v.toLong().toString() else v.toString()

    private fun ok(result: Any?) = s.router.json(mapOf("success" to "true", "result" to result))

    private fun fail(code: String) = s.router.json(mapOf("success" to "false", "error_code" to code))

    private fun md5(text: String) = String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))
}
