/*
 * Holds immutable value types for order file transfer: an upload request pairing a user with a
 * file, and a download response that turns buffered bytes and a Content-Disposition value into a
 * Play result.
 */
package orders_client.orders;

import akka.stream.javadsl.Source;
import akka.util.ByteString;

import java.io.File;

import lombok.Data;

import play.mvc.Result;
import play.mvc.Results;

public interface OrderUploadAndDownloadDTOs {

    @SuppressWarnings("unused")
    @Data
    final class OrderUploadRequestDTO {
        private final String byUser;
        private final File orderUploadFile;
    }

    @SuppressWarnings("unused")
    @Data
    final class FileDownloadResponse {

        private final ByteString byteString;
        private final Source<ByteString, ?> bodyAsSource;
        private final String contentDispositionHeaderValue;

        public Result result() {
            // Builds an HTTP 200 whose body is the buffered bytes as an array, with the header set
            // verbatim.
            return Results.ok(this.byteString.toArray())
                    .withHeaders("Content-Disposition", contentDispositionHeaderValue);
        }
    }
}
