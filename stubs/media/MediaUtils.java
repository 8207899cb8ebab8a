// Stand-in for the media player library's helpers: here the xs:dateTime parser of a UTC timing reply.
package media;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;

public class MediaUtils {

    /** Milliseconds since the epoch of an ISO 8601 date-time; one without an offset is UTC. */
    public static long parseDateTime(String value) throws IOException {
        if (value == null) {
            throw new IOException("No date-time");
        }
        try {
            TemporalAccessor t = DateTimeFormatter.ISO_DATE_TIME.parseBest(value.trim(), OffsetDateTime::from, LocalDateTime::from);
            OffsetDateTime time = t instanceof OffsetDateTime ? (OffsetDateTime) t : ((LocalDateTime) t).atOffset(ZoneOffset.UTC);
            return time.toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new IOException("Invalid date-time: " + value, e);
        }
    }
}
