/*
 * Lets any type expose a text label through getLabel.
 */
package unnamed;

/**
 * 带标签的对象
 */
public interface Labeled {
    String getLabel();
}
