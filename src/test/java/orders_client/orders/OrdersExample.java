/*
 * Walks the order client end to end from the command line. It builds a Play application, takes
 * OrdersRestService from its injector and uploads the file in args[0] for the account in args[1].
 * It then prints the first page of up to 100 orders and, for each OTL id the upload returned, the
 * header info and PO details, before stopping the application.
 */
package orders_client.orders;

import java.io.File;

import n_planning_tool_dtos.AccountDTOs.AccountId;

import orders_dtos.orders.orderdetails.OrderDetailsHeaderDTOs.*;
import orders_dtos.orders.orderdetails.PODetailsDTOs.*;
import orders_dtos.orders.orderlisting.OrderListingDTOs.*;
import orders_dtos.orders.orderupload.OrderUploadDTOs.*;

import play.Application;
import play.inject.guice.GuiceApplicationBuilder;

public class OrdersExample {

    public static void main(String[] args) {
        Application app = new GuiceApplicationBuilder().build();
        OrdersRestService orders = app.injector().instanceOf(OrdersRestService.class);
        // args[1] must parse as a long, or this throws before anything is sent.
        AccountId accountId = new AccountId(Long.parseLong(args[1]));
        // args[2] goes into the upload request beside the file; join blocks until the upload
        // finishes.
        OrderUploadResponse upload = orders.uploadOrder(accountId, new OrderUploadAndDownloadDTOs.OrderUploadRequestDTO(args[2], new File(args[0])))
                .toCompletableFuture().join();
        System.out.println(upload);
        System.out.println(orders.getOrders(accountId, new OrderListingRequestDTO(1, 100)).toCompletableFuture().join());
        upload.getOtlIds().forEach(otlId -> {
            // orElseThrow stops the run if the header call answers with an error instead of a
            // header.
            System.out.println(orders.getOrderDetailsHeaderInfo(new OrderDetailHeaderRequestDTO(otlId)).toCompletableFuture().join().right.orElseThrow());
            System.out.println(orders.getPODetailsView(new PODetailsViewRequestDTO(otlId)).toCompletableFuture().join());
        });
        play.api.Play.stop(app.asScala());
    }
}
