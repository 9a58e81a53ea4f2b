/*
 * Checks OrdersRestService end to end against NOrderService, which is started in-process before a
 * Guice-built Play application supplies the client. One CSV upload in @BeforeClass creates five
 * orders for account 1, and the tests share them by index through otl(i). Each test works on a
 * different order, or on its own upload as in the delete test, because JUnit 4 does not promise a
 * method order. The helpers block on each CompletionStage. They then either unwrap a Right, take a
 * Left's message, or capture the cause of a failed stage.
 */
package orders_client.orders;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import n_order_service.NOrderService;

import n_planning_tool_dtos.AccountDTOs.AccountId;
import n_planning_tool_dtos.utils.api_responses.APIResponseDTOs.*;

import orders_client.orders.OrderUploadAndDownloadDTOs.*;

import orders_dtos.orders.OrderFieldDTOs.*;
import orders_dtos.orders.iddefinitions.OTLIdDefinitions.*;
import orders_dtos.orders.orderallocation.OrderAllocationDTOs.*;
import orders_dtos.orders.orderdetails.OrderDetailsHeaderDTOs.*;
import orders_dtos.orders.orderdetails.OrderPlanningDTOs.*;
import orders_dtos.orders.orderdetails.PODetailsDTOs.*;
import orders_dtos.orders.orderhash.OrderBctxHashDTOs.*;
import orders_dtos.orders.orderlisting.OrderListingDTOs.*;
import orders_dtos.orders.ordertemplate.OrderTemplateDTOs.*;
import orders_dtos.orders.ordertemplate.OrderTemplateDownloadDTOs.*;
import orders_dtos.orders.orderupload.OrderUploadDTOs.*;
import orders_dtos.orders.otldtos.OTLDTOs.*;
import orders_dtos.orders.tna.TnaOrderDTOs.*;
import orders_dtos.producttype.ProductTypeDTOs.*;

import org.junit.*;

import play.Application;
import play.core.server.Server;
import play.inject.guice.GuiceApplicationBuilder;
import play.libs.F;

import static orders_dtos.orders.OrderFieldDTOs.OrderFieldName.*;
import static org.junit.Assert.*;

public class OrdersRestServiceTest {

    /**
     * Account 1 owns the shared upload; the delete test uses account 2 so the listing total stays
     * at five.
     */
    private static final AccountId ACCOUNT = new AccountId(1);
    /**
     * Also the expected body of the sample template download, and, trimmed and with an ERROR
     * column, the first line of the error sheet.
     */
    private static final String HEADER = "BUYER,STYLE,PRODUCT_TYPE,PO_NUMBER,COLOR,SIZE,QUANTITY,DELIVERY_DATE\n";
    /**
     * QUANTITY "many" is not a whole number, so this is the only row rejected, giving an error
     * count of 1 and a one-row error sheet.
     */
    private static final String BAD_ROW = "Nike,Air Max,Shoe,PO-7,Red,L,many,2027";
    // one order per STYLE; no test reads what another changes
    private static final String CSV = HEADER + "Nike,Air Max,Shoe,PO-7,Red,XL,10,2027-03-01\nNike,Air Max,Shoe,PO-7,Red,M,5,2027-02-01\n" + BAD_ROW
            + "\nNike,Air Max,Cap,PO-7,Blue,M,7,2027-03-01\nPuma,S2,Shoe,P2,Red,M,4,2027-01-01\nPuma,S3,Shoe,P3,Red,M,1,2027\n"
            + "Puma,S3,Shoe,P3,Red,L,2,2027\nPuma,S3,Shoe,P3,Red,S,3,2027\nPuma,S4,Shoe,P4,Red,M,3,2027\n"
            + "Puma,S4,Shoe,P4,Blue,M,1,2027\nPuma,S5,Shoe,P5,Red,M,10,2027\nPuma,S5,Shoe,P5,Blue,M,6,2027";

    private static Server orderService;
    private static Application app;
    private static OrdersRestService service;
    /**
     * Five OTL ids in upload order: otl(0) is the first buyer's three rows (10, 5 and 7), then S2
     * (4), S3 (1, 2, 3), S4 (Red 3, Blue 1) and S5 (Red 10, Blue 6).
     */
    private static OrderUploadResponse upload;

    @BeforeClass
    public static void start() throws IOException {
        // The order service must be listening before the client uploads in the last step.
        orderService = NOrderService.start();
        app = new GuiceApplicationBuilder().build();
        service = app.injector().instanceOf(OrdersRestService.class);
        upload = upload(ACCOUNT, CSV);
    }

    @AfterClass
    public static void stop() {
        // Reverse of start: the client application stops before the service it calls.
        app.asScala().stop();
        orderService.stop();
    }

    private static OrderUploadResponse upload(AccountId accountId, String content) throws IOException {
        // A real file is needed because the upload request takes a File; it is removed when the
        // JVM exits.
        File csv = File.createTempFile("orders", ".csv");
        csv.deleteOnExit();
        Files.writeString(csv.toPath(), content);
        return get(service.uploadOrder(accountId, new OrderUploadRequestDTO("alice", csv)));
    }

    private static <T> T get(CompletionStage<T> stage) {
        // join wraps any failure of the stage in a CompletionException, which failure() relies on.
        return stage.toCompletableFuture().join();
    }

    private static <T> T right(CompletionStage<F.Either<APIErrorResponse, T>> stage) {
        // orElseThrow throws when the Either holds an error, so an unexpected Left fails the test.
        return get(stage).right.orElseThrow();
    }

    private static String left(CompletionStage<? extends F.Either<APIErrorResponse, ?>> stage) {
        // The mirror of right(): it throws when the call succeeded and returns the error's message
        // otherwise.
        return get(stage).left.orElseThrow().getMessage();
    }

    /**
     * For calls that fail the stage itself instead of completing with a Left; returns the message
     * of the wrapped cause.
     */
    private static String failure(CompletionStage<?> stage) {
        return assertThrows(CompletionException.class, () -> get(stage)).getCause().getMessage();
    }

    /**
     * Indexes the shared upload, so the same index always names the same order.
     */
    private static OTLId otl(int index) {
        return upload.getOtlIds().get(index);
    }

    @Test
    public void orderSourceIsUpload() {
        assertEquals("UPLOAD", get(service.getOrderSource(ACCOUNT)).getOrderSource());
    }

    @Test
    public void orderTemplateHasTheBctxFields() {
        // Only the BCTX fields appear, in template order; QUANTITY, PRODUCT_TYPE and DELIVERY_DATE
        // are not among them.
        assertEquals(List.of(BUYER, STYLE, PO_NUMBER, COLOR, SIZE),
                get(service.getOrderTemplateByAccountId(ACCOUNT)).getBctxOrderFields().stream().map(OrderField::getFieldName).toList());
    }

    @Test
    public void sampleTemplateDownloadCarriesFileAndDisposition() {
        FileDownloadResponse file = get(service.downloadSampleOrderTemplate(ACCOUNT, new OrderTemplateDownloadRequestDTO("sample.csv")));
        assertEquals(HEADER, file.getByteString().utf8String());
        // The file name in the disposition header comes from the request, not from the account.
        assertEquals("attachment; filename=\"sample.csv\"", file.result().header("Content-Disposition").orElseThrow());
    }

    @Test
    public void uploadGroupsRowsIntoOrdersAndItsErrorSheetHasTheRejectedRow() {
        // The 11 accepted rows group into 5 orders by buyer and style; the rejected row is
        // counted, not stored.
        assertEquals(5, upload.getOtlIds().size());
        assertEquals(1, upload.getErrorCount());
        assertEquals(HEADER.trim() + ",ERROR\n" + BAD_ROW + ",QUANTITY is not a whole number\n",
                get(service.downloadOrderErrorSheet(upload.getErrorSheetId())).getByteString().utf8String());
        // An unknown sheet id fails the stage with this message rather than completing with an
        // error response.
        assertEquals("Content-Disposition not found", failure(service.downloadOrderErrorSheet("ES-404")));
    }

    @Test
    public void listingPagesTheAccountsOrders() {
        // Page numbers start at 1: page 2 of size 2 skips the first two orders and returns otl(2)
        // and otl(3), while the total still counts all five.
        OrderListingResponseDTO page = get(service.getOrders(ACCOUNT, new OrderListingRequestDTO(2, 2)));
        assertEquals(5, page.getTotalCount());
        assertEquals(List.of(otl(2), otl(3)), page.getOrders().stream().map(OrderDetailHeaderInfoDTO::getOtlId).toList());
    }

    @Test
    public void deleteRemovesOrdersAndRefusesAnUnknownOne() throws IOException {
        // Its own account keeps these deletions away from the shared orders and the listing total.
        List<OTLId> ids = upload(new AccountId(2), HEADER + "Zed,Z1,Cap,P,Red,M,1,2027\nZed,Z2,Cap,P,Red,M,1,2027").getOtlIds();
        // One unknown id makes the whole request come back as an error.
        left(service.deleteOrdersByOTLIds(new OrderDeleteByOTLRequestDTO(List.of(ids.get(0), new OTLId("OTL-404")))));
        // Deleting both ids afterwards is expected to succeed, so the refused request must have
        // left ids.get(0) in place.
        right(service.deleteOrdersByOTLIds(new OrderDeleteByOTLRequestDTO(ids)));
    }

    @Test
    public void tnaInfoGivesEarliestDeliveryAndTotalQuantity() {
        // otl(0) has dates 2027-03-01, 2027-02-01 and 2027-03-01, so the earliest is 2027-02-01,
        // and 10 + 5 + 7 = 22; otl(1) is its single row of 4.
        assertEquals(List.of(new TnaOrderInfoDTO(otl(0), "2027-02-01", 22), new TnaOrderInfoDTO(otl(1), "2027-01-01", 4)),
                get(service.getTNAInfo(new TnaOrderInfoByOTLIdRequestDTO(List.of(otl(0), otl(1))))).getTnaOrderInfos());
    }

    @Test
    public void headerViewShowsTheEditedOrderAndFailsOnAMissingOtl() {
        // otl(1) is edited because no other test reads its buyer or style.
        right(service.editOrderDetailsHeader(new OrderOTLEditRequestDTO(otl(1), "Zenith", "Z1")));
        assertEquals(new OrderDetailHeaderInfoViewDTO(otl(1).getId(), "Zenith", "Z1"), right(service.getOrderDetailsHeaderInfo(new OrderDetailHeaderRequestDTO(otl(1)))));
        // A null OTL id makes the stage fail instead of returning an error response.
        assertTrue(failure(service.getOrderDetailsHeaderInfo(new OrderDetailHeaderRequestDTO(null))).startsWith("Unexpected response"));
    }

    @Test
    public void poItemsAreViewedEditedAndDeleted() {
        PODetailsListingViewDTO view = get(service.getPODetailsView(new PODetailsViewRequestDTO(otl(2))));
        assertEquals(otl(2).getId(), view.getOtlId());
        // S3's three rows give 1 + 2 + 3 = 6; the three item ids are then used for one edit and a
        // two-item delete.
        assertEquals(6, view.getTotalQuantity());
        List<String> ids = view.getPoItems().stream().map(item -> item.getOrderItemId().getId()).toList();
        right(service.editPODetailItem(new POItemEditRequestDTO(ids.get(0), 20)));
        right(service.deletePODetailItems(new POItemsDeleteRequestDTO(ids.subList(1, 3))));
    }

    @Test
    public void colorLevelQuantitiesAreEditedAndExtended() {
        // The hash comes from otl(3)'s first PO item and names the group whose colour and size
        // grid is edited.
        String hash = get(service.getPODetailsView(new PODetailsViewRequestDTO(otl(3)))).getPoItems().get(0).getPreColorLevelHash();
        right(service.editQuantitiesByColor(new ColorLevelQuantitiesEditRequestDTO(hash, "Red", Map.of("M", 9))));
        // Red × M already exists, so only Red S, Green M and Green S are added, each with quantity
        // 0; Blue is left as it was.
        right(service.addEditColorsOrSizes(new AddEditColorsAndSizesRequestDTO(hash, List.of("Red", "Green"), List.of("M", "S"))));
        assertEquals(Map.of("Blue", Map.of("M", 1), "Green", Map.of("M", 0, "S", 0), "Red", Map.of("M", 9, "S", 0)),
                get(service.getColorsAndSizesByPreColorLevelHashPODetailsView(new ColorToSizeWiseQuantitiesRequestDTO(hash))).getQuantityBySizeByColor());
    }

    @Test
    public void planningTotalsQuantityByDeliveryDate() {
        // otl(0): 5 on 2027-02-01, and 10 + 7 = 17 on 2027-03-01.
        assertEquals(Map.of("2027-02-01", 5, "2027-03-01", 17), get(service.getOrderPlanningByOTLId(new PlanningListingViewRequestDTO(otl(0)))).getQuantityByDeliveryDate());
    }

    @Test
    public void allocationsAreMadeAndViewed() {
        // otl(4) has Red 10 and Blue 6; after 4 Red go to F1, 6 Red remain, so asking for 7 is
        // refused with that count.
        right(service.allocateOrder(new OrderAllocationRequestDTO(otl(4), "Red", "F1", 4)));
        assertEquals("Only 6 of color Red left to allocate", left(service.allocateOrder(new OrderAllocationRequestDTO(otl(4), "Red", "F2", 7))));
        // Bulk allocation gives F3 whatever is left: 6 Red and 6 Blue of otl(4), and 4 of otl(1).
        right(service.bulkAllocateOrders(new OrdersBulkAllocationRequestDTO(List.of(otl(4), otl(1)), "F3")));
        assertEquals(Map.of("F1", 4, "F3", 6), right(service.getColorLevelAllocatedOrdersView(new ColorLevelOrderAllocationViewRequestDTO(otl(4), "Red"))).getQuantityByFactory());
        // By factory, F3 holds 6 Red + 6 Blue = 12.
        assertEquals(Map.of("F1", 4, "F3", 12), right(service.getAllocatedOrdersView(new OrderAllocationByViewTypeRequestDTO(otl(4), "FACTORY"))).getAllocatedQuantities());
        // The split uses the ordered total, 16, not the allocations: 16 / 3 = 5 with 1 left over,
        // which goes to the first factory, giving 6, 5 and 5.
        assertEquals(Map.of("F1", 6, "F2", 5, "F3", 5), right(service.createSplitView(new CreateSplitViewRequestDTO(otl(4), List.of("F1", "F2", "F3")))).getQuantityByFactory());
    }

    @Test
    public void productTypeInfoIsKeyedByOtlId() {
        // otl(0) has Cap 7 and Shoe 10 + 5 = 15; otl(1) has Shoe 4.
        assertEquals(Map.of(otl(0), List.of(new ProductTypeInfoDTO("Cap", 7), new ProductTypeInfoDTO("Shoe", 15)), otl(1), List.of(new ProductTypeInfoDTO("Shoe", 4))),
                get(service.getProductTypeInfoByOTLIds(new AccountIdAndOTLIdsDTO(ACCOUNT, List.of(otl(0), otl(1))))));
    }

    @Test
    public void orderItemIsFoundByItsBctxHashOfUpperCasedValuesInFieldOrder() {
        List<OrderField> fields = new ArrayList<>(get(service.getOrderTemplateByAccountId(ACCOUNT)).getOrderFields());
        // The list is reversed so the test shows the hash follows the fields' own order, not their
        // order in the list.
        Collections.reverse(fields);
        OrderItemBctxHashAndRawString hash = get(service.getOrderItemBctxHash(new OrderTemplateDTO(ACCOUNT, fields),
                new OrderBctxHashDTO(Map.of(BUYER, "Nike", STYLE, "Air Max", PO_NUMBER, "po-7", COLOR, "red", SIZE, "xl", QUANTITY, "12"))));
        // Values are upper-cased and joined in BUYER, STYLE, PO_NUMBER, COLOR, SIZE order, and
        // QUANTITY is left out.
        assertEquals("NIKE:AIR MAX:PO-7:RED:XL", hash.getRawString());
        assertEquals("afa5f31f04fc118137987387211b9d9b", hash.getOrderItemBctxHash().getHash());
        // The hashed values match otl(0)'s first row (PO-7, Red, XL), so its item id must come
        // back.
        assertEquals(get(service.getPODetailsView(new PODetailsViewRequestDTO(otl(0)))).getPoItems().get(0).getOrderItemId(),
                right(service.getOrderItemIdByBctxHash(new OrderItemByBctxHashRequest(ACCOUNT, hash.getOrderItemBctxHash()))));
    }
}
