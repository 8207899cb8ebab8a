// Stand-in for the media player library's input of an extractor.
package extractor;

public class ExtractorSource {
}
