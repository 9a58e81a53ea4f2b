package orders_client.orders;

import java.util.List;
import java.util.Map;

import n_planning_tool_dtos.AccountDTOs;

import orders_dtos.orders.OrderFieldDTOs.OrderField;
import orders_dtos.orders.OrderFieldDTOs.OrderFieldName;
import orders_dtos.orders.orderhash.OrderBctxHashDTOs;
import orders_dtos.orders.ordertemplate.OrderTemplateDTOs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import play.Application;
import play.inject.guice.GuiceApplicationBuilder;

import static org.junit.Assert.assertEquals;

public class OrdersRestServiceTest {

    private static final AccountDTOs.AccountId ACCOUNT = new AccountDTOs.AccountId(1);
    private static Application app;
    private static OrdersRestService service;

    @BeforeClass
    public static void start() {
        app = new GuiceApplicationBuilder().build();
        service = app.injector().instanceOf(OrdersRestService.class);
    }

    @AfterClass
    public static void stop() {
        app.asScala().stop();
    }

    private static <T> T get(java.util.concurrent.CompletionStage<T> stage) {
        return stage.toCompletableFuture().join();
    }

    @Test
    public void orderItemBctxHashJoinsUpperCasedBctxValuesInFieldOrder() {
        OrderTemplateDTOs.OrderTemplateDTO template = new OrderTemplateDTOs.OrderTemplateDTO(ACCOUNT, List.of(
                new OrderField(OrderFieldName.SIZE, 6, true), new OrderField(OrderFieldName.QUANTITY, 7, false),
                new OrderField(OrderFieldName.BUYER, 1, true), new OrderField(OrderFieldName.COLOR, 5, true),
                new OrderField(OrderFieldName.STYLE, 2, true), new OrderField(OrderFieldName.PO_NUMBER, 4, true)));
        OrderBctxHashDTOs.OrderBctxHashDTO values = new OrderBctxHashDTOs.OrderBctxHashDTO(Map.of(
                OrderFieldName.BUYER, "Nike", OrderFieldName.STYLE, "Air Max", OrderFieldName.PO_NUMBER, "po-7",
                OrderFieldName.COLOR, "red", OrderFieldName.SIZE, "xl", OrderFieldName.QUANTITY, "12"));

        OrderBctxHashDTOs.OrderItemBctxHashAndRawString hash = get(service.getOrderItemBctxHash(template, values));

        assertEquals("NIKE:AIR MAX:PO-7:RED:XL", hash.getRawString());
        assertEquals("afa5f31f04fc118137987387211b9d9b", hash.getOrderItemBctxHash().getHash());
    }
}
