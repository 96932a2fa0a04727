/*
 * The two untyped fields mean different things depending on the constructor used. Built from a
 * loader, the object stores g_2(loader) and passes each URL through AssetUrlMapper before
 * delegating. Built from a compute function, a() memoizes that function per class and per type
 * list. Calling a method that doesn't match the constructor used fails with ClassCastException.
 */
package evsanix.imageloader

import J3.d_2
import M0.g_2
import com.android.billingclient.api.BillingResult
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.KType
import z6.Q_2
import z6.l0_2
import z6.m0_2

class ResolvingImageLoader : d_2, m0_2 {
    // Image loader: wrapped loader; serializer cache: compute function; billing: the result.
    @JvmField
    val first: Any

    // Image loader: URL mappers; serializer cache: per-class entries; billing: the purchase list.
    @JvmField
    val second: Any

    constructor(providedImageLoader: d_2) {
        first = g_2(providedImageLoader)
        second = listOf(AssetUrlMapper())
    }

    constructor(compute: (KClass<Any>, List<KType>) -> v6.c_2<Any>?) {
        first = compute
        second = ConcurrentHashMap<Class<*>, l0_2<Any>>()
    }

    constructor(billingResult: BillingResult, purchases: ArrayList<*>) {
        second = purchases
        first = billingResult
    }

    /**
     * This is a two-level cache, keyed first by the Java class and then, through getOrPut on
     * entry.a, by the types wrapped in Q_2. runCatching keeps a thrown exception as a failed
     * Result, so a failure is cached and not retried.
     */
    override fun a(key: KClass<Any>, types: ArrayList<KType>): Result<v6.c_2<Any>?> {
        @Suppress("UNCHECKED_CAST")
        val cache = second as ConcurrentHashMap<Class<*>, l0_2<Any>>
        val entry = cache.getOrPut(key.java) { l0_2() }
        val wrappedTypes = types.map { Q_2(it) }
        return entry.a.getOrPut(wrappedTypes) {
            runCatching {
                @Suppress("UNCHECKED_CAST")
                (first as (KClass<Any>, List<KType>) -> v6.c_2<Any>?).invoke(key, types)
            }
        }
    }

    override fun hasSvgSupport(): Boolean? = false

    override fun loadImage(
        imageUrl: String,
        callback: J3.c_2
    ): J3.e_2 {
        var url = imageUrl
        @Suppress("UNCHECKED_CAST")
        val mappers = second as List<UrlMapper>
        // Mappers run in list order, and each one sees the previous one's output.
        for (mapper in mappers) {
            url = mapper.resolve(url)
        }
        return (first as g_2).loadImage(url, callback)
    }

    override fun loadImageBytes(
        imageUrl: String,
        callback: J3.c_2
    ): J3.e_2 {
        var url = imageUrl
        @Suppress("UNCHECKED_CAST")
        val mappers = second as List<UrlMapper>
        for (mapper in mappers) {
            url = mapper.resolve(url)
        }
        return (first as g_2).loadImageBytes(url, callback)
    }

    /**
     * The extra Int is dropped, so these overloads behave like the two-argument ones.
     */
    override fun loadImage(
        imageUrl: String,
        callback: J3.c_2,
        extra: Int
    ): J3.e_2 {
        return loadImage(imageUrl, callback)
    }

    override fun loadImageBytes(
        imageUrl: String,
        callback: J3.c_2,
        extra: Int
    ): J3.e_2 {
        return loadImageBytes(imageUrl, callback)
    }
}
