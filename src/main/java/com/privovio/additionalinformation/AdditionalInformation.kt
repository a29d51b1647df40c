/*
 * Builds an AdditionalInformationManager builder through a static entry point, and instantiates a
 * generated class by reflection. The generated class name is derived from a given class's package
 * and canonical name plus a suffix, then loaded by name through its no-argument constructor.
 */
package com.privovio.additionalinformation

import android.content.Context
import com.privovio.backend2.base.model.setting.Setting
import kotlin.jvm.JvmStatic

class AdditionalInformation {
    companion object {

        /**
         * Create [AdditionalInformationManager.Builder] instance.
         *
         * @param T The real type create from [klass]
         * @param context An Android context.
         * @param klass Class of [T]
         * @param setting See [Setting]
         * @return Builder for [T]
         */
        @JvmStatic
        fun <T : AdditionalInformationManager> managerBuilder(
            context: Context,
            klass: Class<T>,
            setting: Setting
        ) = AdditionalInformationManager.Builder(context, klass, setting)

        /**
         * Example: for a.b.Outer.Inner with suffix "_Impl", name becomes Outer.Inner, fileName
         * Outer_Inner_Impl, and the class loaded is a.b.Outer_Inner_Impl.
         */
        fun <T, C> getGeneratedImplementation(klass: Class<C>, suffix: String): T {
            val pkg: String = klass.`package`?.name ?: ""
            val fullPackageToClass: String = klass.canonicalName?:""
            val name: String = if (pkg.isEmpty()) {
                fullPackageToClass
            } else {
                // `length + 1` to drop '.'
                fullPackageToClass.substring(pkg.length + 1)
            }
            // Nested-class dots become underscores, so the generated class sits directly in the
            // package.
            val fileName = name.replace('.', '_') + suffix
            val fullPackageToFile = if (pkg.isEmpty()) fileName else "$pkg.$fileName"

            return try {
                // The cast is unchecked because of erasure, so a wrong T fails only where the
                // result is used.
                @Suppress("UNCHECKED_CAST") val aClass =
                    Class.forName(fullPackageToFile) as Class<T>
                // This needs an accessible no-argument constructor; failures surface as the
                // RuntimeExceptions below.
                aClass.newInstance()
            } catch (e: ClassNotFoundException) {
                throw RuntimeException(
                    "cannot find implementation for ${klass.canonicalName}. $fileName does not exist"
                )
            } catch (e: IllegalAccessException) {
                throw RuntimeException(
                    "Cannot access the constructor" + klass.canonicalName
                )
            } catch (e: InstantiationException) {
                throw RuntimeException(
                    "Failed to create an instance of " + klass.canonicalName
                )
            }
        }
    }
}
