/*
 * Implements the decoder and composite-decoder interfaces by routing every element read to its
 * single-value reader, ignoring the descriptor and index, and by returning itself for structures
 * and inline values, so one object reads a whole nested value. The float, double, boolean, char,
 * string and enum readers all call decodeValue, which by default throws a SerializationException,
 * while byte, short, int and long are abstract. It also answers service lookups through
 * findProvider and findSetProvider. A pair of counter methods loads a stored Record with
 * findRecord, changes it, persists it with saveRecord and copies the result back into the caller's
 * Record.
 */
package app.serialization

import app.config.Config
import app.loading.LoaderOptions
import app.options.Options
import android.graphics.Path
import android.graphics.Typeface
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import app.modules.SerializersModule
import app.components.ServiceLookup
import app.records.Record
import app.source.ReaderSource
import app.strategies.DeserializationStrategy
import app.strategies.KSerializer
import app.strategies.SerializationException
import app.strategies.SerializationStrategy
import app.descriptors.SerialDescriptor
import app.encoding.CompositeDecoder
import app.encoding.Decoder
import app.generated.PluginSerialDescriptor

public abstract class AbstractTaggedDecoder() : ServiceLookup, Decoder, CompositeDecoder {
    /**
     * The variant argument is ignored and the no-argument constructor runs.
     */
    constructor(variant: Int) : this()

    /**
     * The previous value is ignored; the element is always deserialized fresh from this decoder.
     */
    override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T?,
    ): T = decodeSerializableValue(deserializer)

    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long = decodeLong()

    override fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T =
        deserializer.deserialize(this)

    override fun decodeShortElement(descriptor: PluginSerialDescriptor, index: Int): Short = decodeShort()

    /**
     * Reaches decodeValue first; with the default implementation that throws, so this reader fails
     * until a subclass overrides it.
     */
    override fun decodeFloat(): Float {
        decodeValue()
        throw NullPointerException()
    }

    override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float = decodeFloat()

    override fun decodeDouble(): Double {
        decodeValue()
        throw NullPointerException()
    }

    // Untyped values are not supported unless a subclass overrides this.
    open fun decodeValue() {
        // The message names the runtime class so the failing subclass can be identified.
        throw SerializationException("${this::class} can't retrieve untyped values")
    }

    /**
     * Matching uses name and package only; the record's kind plays no part in the lookup.
     */
    open fun findStoredRecord(record: Record): Record? =
        findRecord(record.name, record.packageName)

    // Bumps the stored counter for the record and copies the new state back into it.
    open fun incrementCounter(record: Record) {
        // When nothing is stored, a new Record with the same name, package and kind is created and
        // counted from its initial count.
        val stored = findStoredRecord(record) ?: Record(record.name, record.packageName, record.kind)
        stored.timestamp = System.currentTimeMillis()
        // Example: a stored count of 4 is saved as 5, and the caller's record then holds 5.
        stored.count++
        saveRecord(stored)
        val count = stored.count
        // The caller's timestamp comes from a second clock read, so it may differ slightly from
        // the saved one.
        record.timestamp = System.currentTimeMillis()
        record.count = count
    }

    open fun clearState() {}

    override fun endStructure(descriptor: SerialDescriptor) {}

    // Sets the stored counter for the record to zero and copies the new state back into it.
    open fun resetCounter(record: Record) {
        // Uses the same lookup-or-create and copy-back sequence as incrementCounter, but sets the
        // count to zero.
        val stored = findStoredRecord(record) ?: Record(record.name, record.packageName, record.kind)
        stored.timestamp = System.currentTimeMillis()
        stored.count = 0
        saveRecord(stored)
        val count = stored.count
        record.timestamp = System.currentTimeMillis()
        record.count = count
    }

    /**
     * No nested decoder is created, which is why endStructure does nothing.
     */
    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder = this

    /**
     * Returns null when no provider is registered for the class.
     */
    override fun lookupInstance(clazz: Class<*>): Any? = findProvider(clazz)?.get()

    /**
     * Resolves the element's own descriptor, then decodes inline with this same decoder.
     */
    override fun decodeInlineElement(descriptor: PluginSerialDescriptor, index: Int): Decoder =
        decodeInline(descriptor.getElementDescriptor(index))

    override fun decodeBoolean(): Boolean {
        decodeValue()
        throw NullPointerException()
    }

    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int = decodeInt()

    override fun decodeChar(): Char {
        decodeValue()
        throw NullPointerException()
    }

    override fun decodeCharElement(descriptor: PluginSerialDescriptor, index: Int): Char = decodeChar()

    override fun decodeByteElement(descriptor: PluginSerialDescriptor, index: Int): Byte = decodeByte()

    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String = decodeString()

    override fun decodeString(): String {
        decodeValue()
        throw NullPointerException()
    }

    override fun <T> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: KSerializer<T>,
        previousValue: T?,
    ): T? =
        if (deserializer.descriptor.isNullable || decodeNotNullMark()) {
            decodeSerializableValue(deserializer)
        } else {
            null
        }

    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int {
        decodeValue()
        throw NullPointerException()
    }

    override fun decodeNotNullMark(): Boolean = true

    override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double = decodeDouble()

    override fun findSetInstance(clazz: Class<*>): Set<*>? {
        // Throws NullPointerException when no set provider exists for the class.
        val concreteInstance = findSetProvider(clazz)!!.get()

        return concreteInstance as Set<*>?
    }

    override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean = decodeBoolean()

    override fun decodeInline(descriptor: SerialDescriptor): Decoder = this

    /**
     * The integer readers below back the byte, short, int and long element methods; findRecord and
     * saveRecord back the counter methods, and the other abstract hooks have no caller in this
     * class.
     */
    abstract override fun decodeByte(): Byte

    abstract override fun decodeShort(): Short

    abstract fun textValue(): String

    abstract fun applyConfig(config: Config)

    abstract fun findSerializer(serializersModule: SerializersModule, typeArguments: List<*>): KSerializer<*>?

    abstract fun findRecord(name: String, packageName: String): Record?

    abstract fun createArcPath(startX: Float, startY: Float, controlX: Float, controlY: Float): Path

    abstract fun findDeserializer(serializersModule: SerializersModule, className: String): DeserializationStrategy<*>?

    abstract fun findSerializationStrategy(serializersModule: SerializersModule, value: Any?): SerializationStrategy<*>?

    abstract fun readAtSpecifiedPosition(readerSource: ReaderSource, options: LoaderOptions?): Any?

    abstract fun finishDecoding()

    abstract fun setOptions(options: Options)

    abstract fun flushBuffer()

    abstract fun seekToPosition(position: Int)

    abstract fun applyComplexTypeface(complex: Typeface?, bold: Boolean)

    abstract fun showComplexNativeAd(loader: MaxNativeAdLoader?, ad: MaxAd?)

    /**
     * Called after the stored record has been changed, before its state is copied to the caller.
     */
    abstract fun saveRecord(record: Record)

    abstract override fun decodeInt(): Int

    abstract override fun decodeLong(): Long
}
