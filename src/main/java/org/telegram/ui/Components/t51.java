package org.telegram.ui.Components;

/** Plain notifications of a component. */
public interface t51 {
    void A();

    void S();

    void i();

    void i0();

    void q0();
}
