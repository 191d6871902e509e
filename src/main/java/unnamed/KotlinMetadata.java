/*
 * Runtime retention lets the stored values be read through reflection on an annotated class.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kotlin 类元数据，原样保留
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface KotlinMetadata {
    String d1();

    String[] d2();

    int k();

    int[] mv();

    int xi();
}
