/*
 * Checks SinoPacWebCrawlerDataSourceImpl against broker customers seeded on a StubServer, whose
 * URL is set on InventoryWebCrawlerServiceLocator before any crawl. crawl takes a person id, a
 * password and a birthday. It returns an Inventory, or throws LoginFailException or
 * BrokerAccountLockException.
 */
package com.privovio.inventorywebcrawler

import com.privovio.inventorywebcrawler.data.datasource.SinoPacWebCrawlerDataSourceImpl
import com.privovio.inventorywebcrawler.data.model.InventoryWebCrawlerServiceLocator
import com.privovio.inventorywebcrawler.domain.data.Commodity
import com.privovio.inventorywebcrawler.domain.data.CommodityGroup
import com.privovio.inventorywebcrawler.domain.data.Inventory
import com.privovio.inventorywebcrawler.domain.data.SubInventory
import com.privovio.inventorywebcrawler.domain.exception.BrokerAccountLockException
import com.privovio.inventorywebcrawler.domain.exception.LoginFailException
import com.privovio.stubserver.BrokerCustomer
import com.privovio.stubserver.BrokerHolding
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test

class SinoPacCrawlTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        // Set before crawling, since the crawler is expected to take its URL from the locator.
        InventoryWebCrawlerServiceLocator.sinoPacServiceUrl = server.url
        // One customer with one account, keyed by a pair of codes, holding two 2330 rows and one
        // 0050 row, each of a different trade type.
        server.brokers.addCustomer(BrokerCustomer(
            personId = "A123456789", password = "secret", birthday = "19800101",
            accounts = mapOf(("9A92" to "0012345") to listOf(
                BrokerHolding("2330", "現股", 2000, 512.5, 1025000.0, listOf(700.0, 760.0)),
                BrokerHolding("2330", "融資", 1000, 600.0, 240000.0, listOf(850.0)),
                BrokerHolding("0050", "零股", 10, 130.0, 1300.0, listOf(20.0)),
            )),
        ))
        // Its credentials are correct, so only the lock can fail its crawl.
        server.brokers.addCustomer(BrokerCustomer("B223456789", "pw", "19900202", locked = true, accounts = emptyMap()))
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun crawlSignsInChecksTheBirthdayAndReturnsTheHoldingsGroupedByStock() {
        // Worked costs: the first 2330 row's fees are 700 + 760 = 1460, giving 1025000 + 1460 =
        // 1026460. The second row's single fee of 850 gives 240000 + 850 = 240850.
        val inventory = runBlocking { SinoPacWebCrawlerDataSourceImpl().crawl("A123456789", "secret", "19800101") }

        // fees of several buys are added to the cost; a trade type the crawler doesn't know drops its row
        assertEquals(Inventory("9A00", listOf(SubInventory("9A92", listOf(
            CommodityGroup("2330", listOf(
                Commodity(0, 2000, 512.5, 1026460.0, 1460.0, null),
                Commodity(1, 1000, 600.0, 240850.0, 850.0, null),
            )),
        )))), inventory)
    }

    @Test
    fun wrongPasswordOrBirthdayFailsTheLoginAndALockedAccountIsReportedAsLocked() {
        val crawler = SinoPacWebCrawlerDataSourceImpl()
        assertThrows(LoginFailException::class.java) { runBlocking { crawler.crawl("A123456789", "wrong", "19800101") } }
        // The password is right but the birthday is off by one day.
        assertThrows(LoginFailException::class.java) { runBlocking { crawler.crawl("A123456789", "secret", "19800102") } }
        // Password and birthday match, so the lock alone decides the error.
        assertThrows(BrokerAccountLockException::class.java) { runBlocking { crawler.crawl("B223456789", "pw", "19900202") } }
    }
}
