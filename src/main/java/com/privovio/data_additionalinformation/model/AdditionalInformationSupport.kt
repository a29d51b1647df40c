package com.privovio.data_additionalinformation.model

/**
 * Entry to the config helpers whose implementation (`<Helper>_Impl`) lists the information types.
 */
object AdditionalInformationSupport {

    /**
     * A builder of the helper [helperClass], to add configs to before it is built.
     */
    fun <T : AdditionalInformationConfigHelper> helperBuilder(helperClass: Class<T>): AdditionalInformationConfigHelper.Builder<T> =
        AdditionalInformationConfigHelper.Builder(helperClass)

    /**
     * A new instance of the class named [klass]'s name plus [suffix], in the same package.
     *
     * @throws IllegalStateException when that class is missing or cannot be built.
     */
    fun <T> getGeneratedImplementation(klass: Class<T>, suffix: String): T {
        val implName = klass.name + suffix
        try {
            val implClass = Class.forName(implName, true, klass.classLoader)
            @Suppress("UNCHECKED_CAST")
            return implClass.getDeclaredConstructor().newInstance() as T
        } catch (e: ClassNotFoundException) {
            throw IllegalStateException("Cannot find implementation for ${klass.canonicalName}: $implName does not exist", e)
        } catch (e: ReflectiveOperationException) {
            throw IllegalStateException("Cannot create an instance of $implName", e)
        }
    }
}
