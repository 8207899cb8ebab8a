package style;

/** Colours and sizes of a style variant. */
public interface StyleProvider {
    int A0();

    int G();

    int y();

    int E();

    int d0();

    int l0();

    float I();

    float M();

    float U();
}
