/*
 * Stand-in for n-order-service, the order service OrdersRestServiceImpl calls, which can't be had here: a plain in-memory
 * order service on Play serving the paths the client calls. Rule failures answer 422 with an APIErrorResponse.
 */
package n_order_service;

import java.io.File;
import java.net.URI;
import java.util.*;
import java.util.function.*;
import java.util.stream.*;

import n_planning_tool_dtos.AccountDTOs.AccountId;
import n_planning_tool_dtos.ResponseDTOs.ResponseDTO;
import n_planning_tool_dtos.utils.api_responses.APIResponseDTOs.*;

import orders_client.utils.HashGenerator;

import orders_dtos.orders.OrderFieldDTOs.*;
import orders_dtos.orders.iddefinitions.OTLIdDefinitions.*;
import orders_dtos.orders.iddefinitions.OrderItemIdDefinitions.*;
import orders_dtos.orders.orderallocation.OrderAllocationDTOs.*;
import orders_dtos.orders.orderdetails.OrderDetailsHeaderDTOs.*;
import orders_dtos.orders.orderdetails.OrderPlanningDTOs.*;
import orders_dtos.orders.orderdetails.PODetailsDTOs.*;
import orders_dtos.orders.orderhash.OrderBctxHashDTOs.*;
import orders_dtos.orders.orderlisting.OrderListingDTOs.*;
import orders_dtos.orders.ordersource.OrderSourceDTOs.*;
import orders_dtos.orders.ordertemplate.OrderTemplateDTOs.*;
import orders_dtos.orders.ordertemplate.OrderTemplateDownloadDTOs.*;
import orders_dtos.orders.orderupload.OrderUploadDTOs.*;
import orders_dtos.orders.otldtos.OTLDTOs.*;
import orders_dtos.orders.tna.TnaOrderDTOs.*;
import orders_dtos.producttype.ProductTypeDTOs.*;

import play.Mode;
import play.core.server.*;
import play.inject.guice.GuiceApplicationBuilder;
import play.libs.Json;
import play.mvc.*;
import play.routing.*;

import scala.Option;

import util.Configurations;

import static java.util.stream.Collectors.*;
import static orders_dtos.orders.OrderFieldDTOs.OrderFieldName.*;

public class NOrderService {

    private static final String P = "/api/v1/orders/";
    private static final List<OrderFieldName> BCTX = List.of(BUYER, STYLE, PO_NUMBER, COLOR, SIZE), PRE_COLOR = BCTX.subList(0, 3);

    private static class Rejected extends RuntimeException {
        Rejected(String message) {
            super(message);
        }
    }

    private record Allocation(String otl, String color, String factory, int quantity) {}

    // an order (OTL) is the group of rows with the same account, BUYER and STYLE
    private class Row {
        final String id = "OI-" + ++rowCount, otl;
        final long account;
        final Map<OrderFieldName, String> values;
        int version = 1;

        Row(String otl, long account, Map<OrderFieldName, String> values) {
            this.otl = otl;
            this.account = account;
            this.values = new EnumMap<>(values);
        }

        String get(OrderFieldName field) {
            return values.get(field);
        }

        int quantity() {
            return Integer.parseInt(get(QUANTITY));
        }

        void setQuantity(int quantity) {
            values.put(QUANTITY, String.valueOf(quantity));
            version++;
        }

        String hash(List<OrderFieldName> fields) {
            return HashGenerator.getMd5(fields.stream().map(field -> get(field).toUpperCase()).collect(joining(":")));
        }
    }

    private final List<Row> rows = new ArrayList<>();
    private final List<Allocation> allocations = new ArrayList<>();
    private final Map<String, String> errorSheets = new HashMap<>();
    private int otlCount, rowCount;

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    public static Server start() {
        Router router = new NOrderService().routes(new GuiceApplicationBuilder().build().injector().instanceOf(RoutingDsl.class));
        Object port = URI.create(Configurations.getString("n-order-service-url")).getPort();
        return AkkaHttpServer.fromRouterWithComponents(ServerConfig.apply(NOrderService.class.getClassLoader(), new File("."), Option.apply(port),
                Option.empty(), "127.0.0.1", Mode.TEST.asScala(), System.getProperties()), components -> router.asScala().routes());
    }

    private synchronized Result answer(Supplier<Object> handler) {
        try {
            Object answer = handler.get();
            return answer instanceof Result result ? result : Results.ok(Json.toJson(answer));
        } catch (Rejected e) {
            return Results.status(422, Json.toJson(new APIErrorResponse(e.getMessage())));
        }
    }

    private <T> void post(RoutingDsl dsl, String path, Class<T> type, Function<T, Object> handler) {
        dsl.POST(path.startsWith("/") ? path : P + path).routingTo(request -> answer(() -> handler.apply(Json.fromJson(request.body().asJson(), type))));
    }

    private List<Row> rowsOf(OTLId otlId) {
        List<Row> otlRows = rows.stream().filter(row -> row.otl.equals(otlId.getId())).toList();
        if (otlRows.isEmpty()) {
            throw new Rejected("Unknown OTL id: " + otlId.getId());
        }
        return otlRows;
    }

    private Row row(String orderItemId) {
        return rows.stream().filter(row -> row.id.equals(orderItemId)).findFirst().orElseThrow(() -> new Rejected("Unknown order item: " + orderItemId));
    }

    private Stream<Row> rowsOfPreColorHash(String preColorLevelHash) {
        return rows.stream().filter(row -> row.hash(PRE_COLOR).equals(preColorLevelHash));
    }

    private Optional<Row> item(String preColorLevelHash, String color, String size) {
        return rowsOfPreColorHash(preColorLevelHash).filter(row -> row.get(COLOR).equals(color) && row.get(SIZE).equals(size)).findFirst();
    }

    private Stream<Allocation> allocationsOf(OTLId otlId) {
        rowsOf(otlId);
        return allocations.stream().filter(allocation -> allocation.otl().equals(otlId.getId()));
    }

    private static <T> Map<String, Integer> total(Collection<T> items, Function<T, String> key, ToIntFunction<T> quantity) {
        return items.stream().collect(groupingBy(key, TreeMap::new, summingInt(quantity)));
    }

    private int unallocated(OTLId otlId, String color) {
        return rowsOf(otlId).stream().filter(row -> row.get(COLOR).equals(color)).mapToInt(Row::quantity).sum()
                - allocationsOf(otlId).filter(allocation -> allocation.color().equals(color)).mapToInt(Allocation::quantity).sum();
    }

    private OrderDetailHeaderInfoDTO header(OTLId otlId) {
        Row row = rowsOf(otlId).get(0);
        return new OrderDetailHeaderInfoDTO(otlId, row.get(BUYER), row.get(STYLE));
    }

    private static OrderTemplateDTO template(String accountId) {
        return new OrderTemplateDTO(new AccountId(Long.parseLong(accountId)), Arrays.stream(OrderFieldName.values())
                .map(field -> new OrderField(field, field.ordinal() + 1, BCTX.contains(field))).toList());
    }

    private static Result attachment(String content, String fileName) {
        return Results.ok(content).withHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
    }

    private OrderUploadResponse upload(long account, String csv) {
        List<String> lines = csv.lines().toList(), errors = new ArrayList<>();
        List<OrderFieldName> header = Arrays.stream(lines.get(0).split(",")).map(OrderFieldName::valueOf).toList();
        Set<OTLId> touched = new LinkedHashSet<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split(",");
            Map<OrderFieldName, String> values = new EnumMap<>(OrderFieldName.class);
            for (int i = 0; i < cells.length && i < header.size(); i++) {
                values.put(header.get(i), cells[i]);
            }
            if (values.size() < OrderFieldName.values().length || values.containsValue("")) {
                errors.add(line + ",empty field");
            } else if (!values.get(QUANTITY).matches("\\d+")) {
                errors.add(line + ",QUANTITY is not a whole number");
            } else {
                String otl = rows.stream().filter(row -> row.account == account && row.get(BUYER).equals(values.get(BUYER)) && row.get(STYLE).equals(values.get(STYLE)))
                        .map(row -> row.otl).findFirst().orElseGet(() -> "OTL-" + ++otlCount);
                rows.add(new Row(otl, account, values));
                touched.add(new OTLId(otl));
            }
        }
        String errorSheetId = errors.isEmpty() ? null : "ES-" + (errorSheets.size() + 1);
        if (errorSheetId != null) {
            errorSheets.put(errorSheetId, lines.get(0) + ",ERROR\n" + String.join("\n", errors) + "\n");
        }
        return new OrderUploadResponse(List.copyOf(touched), errors.size(), errorSheetId);
    }

    private Router routes(RoutingDsl dsl) {
        dsl.GET(P + "orderSource/:accountId").routingTo((Http.Request request, String accountId) ->
                answer(() -> new OrderSourceDTO(new AccountId(Long.parseLong(accountId)), "UPLOAD")));

        dsl.GET(P + "template/:accountId").routingTo((Http.Request request, String accountId) -> answer(() -> template(accountId)));

        dsl.POST(P + "template/download/:accountId").routingTo((Http.Request request, String accountId) -> answer(() ->
                attachment(template(accountId).getOrderFields().stream().map(field -> field.getFieldName().name()).collect(joining(",")) + "\n",
                        Json.fromJson(request.body().asJson(), OrderTemplateDownloadRequestDTO.class).getFileName())));

        dsl.POST(P + "upload/:accountId/:byUser").routingTo((Http.Request request, String accountId, String byUser) ->
                answer(() -> upload(Long.parseLong(accountId), request.body().asBytes().utf8String())));

        dsl.GET("/api/v1/order/download/errorSheet/:id").routingTo((Http.Request request, String id) -> answer(() ->
                errorSheets.containsKey(id) ? attachment(errorSheets.get(id), id + ".csv") : Results.notFound()));

        dsl.POST(P + "listing/:accountId").routingTo((Http.Request request, String accountId) -> answer(() -> {
            OrderListingRequestDTO page = Json.fromJson(request.body().asJson(), OrderListingRequestDTO.class);
            List<OTLId> orders = rows.stream().filter(row -> row.account == Long.parseLong(accountId)).map(row -> new OTLId(row.otl)).distinct().toList();
            return new OrderListingResponseDTO(orders.stream().skip((long) (page.getPageNumber() - 1) * page.getPageSize())
                    .limit(page.getPageSize()).map(this::header).toList(), orders.size());
        }));

        post(dsl, "/api/V1/orders/delete/byOTLId", OrderDeleteByOTLRequestDTO.class, request -> {
            request.getOtlIds().forEach(this::rowsOf);
            request.getOtlIds().forEach(otlId -> rows.removeAll(rowsOf(otlId)));
            return new ResponseDTO("Deleted " + request.getOtlIds().size() + " orders");
        });

        post(dsl, "tnaDetails/byOTLIds", TnaOrderInfoByOTLIdRequestDTO.class, request -> new TnaOrderInfoByOTLIdResponseDTO(request.getOtlIds().stream()
                .filter(otlId -> rows.stream().anyMatch(row -> row.otl.equals(otlId.getId()))).map(otlId -> new TnaOrderInfoDTO(otlId,
                        rowsOf(otlId).stream().map(row -> row.get(DELIVERY_DATE)).min(Comparator.naturalOrder()).orElseThrow(),
                        rowsOf(otlId).stream().mapToInt(Row::quantity).sum())).toList()));

        post(dsl, "details/byOTLId", OrderDetailHeaderRequestDTO.class, request -> header(request.getOtlId()));

        post(dsl, "details/byOTLId/edit", OrderOTLEditRequestDTO.class, request -> {
            rowsOf(request.getOtlId()).forEach(row -> {
                row.values.putAll(Map.of(BUYER, request.getBuyer(), STYLE, request.getStyle()));
                row.version++;
            });
            return new ResponseDTO("Updated");
        });

        post(dsl, "details/po/byOTLId", PODetailsViewRequestDTO.class, request -> new PODetailsListingDTO(request.getOtlId(), rowsOf(request.getOtlId())
                .stream().map(row -> new POItemDTO(new VersionedOrderItemId(row.id, row.version), row.hash(PRE_COLOR), row.get(PO_NUMBER), row.get(COLOR),
                        row.get(SIZE), row.quantity())).toList()));

        post(dsl, "details/po/edit", POItemEditRequestDTO.class, request -> {
            row(request.getOrderItemId()).setQuantity(request.getQuantity());
            return new ResponseDTO("Updated");
        });

        post(dsl, "details/po/delete", POItemsDeleteRequestDTO.class, request -> {
            rows.removeAll(request.getOrderItemIds().stream().map(this::row).toList());
            return new ResponseDTO("Deleted");
        });

        post(dsl, "byColorLevelHash", ColorToSizeWiseQuantitiesRequestDTO.class, request -> new ColorToSizeWiseQuantitiesResponseDTO(
                rowsOfPreColorHash(request.getPreColorLevelHash()).collect(groupingBy(row -> row.get(COLOR), TreeMap::new,
                        groupingBy(row -> row.get(SIZE), TreeMap::new, summingInt(Row::quantity))))));

        post(dsl, "byColorLevelHash/edit/qty/byColor", ColorLevelQuantitiesEditRequestDTO.class, request -> {
            request.getQuantityBySize().forEach((size, quantity) -> item(request.getPreColorLevelHash(), request.getColor(), size)
                    .orElseThrow(() -> new Rejected("No item of color " + request.getColor() + " and size " + size)).setQuantity(quantity));
            return new ResponseDTO("Updated");
        });

        post(dsl, "byColorLevelHash/addEditColorsOrSizes", AddEditColorsAndSizesRequestDTO.class, request -> {
            Row model = rowsOfPreColorHash(request.getPreColorLevelHash()).findFirst()
                    .orElseThrow(() -> new Rejected("Unknown color level hash: " + request.getPreColorLevelHash()));
            for (String color : request.getColors()) {
                for (String size : request.getSizes()) {
                    if (item(request.getPreColorLevelHash(), color, size).isEmpty()) {
                        rows.add(new Row(model.otl, model.account, model.values));
                        rows.get(rows.size() - 1).values.putAll(Map.of(COLOR, color, SIZE, size, QUANTITY, "0"));
                    }
                }
            }
            return new ResponseDTO("Added");
        });

        post(dsl, "details/planning/byOTLId", PlanningListingViewRequestDTO.class, request ->
                new PlanningListingViewDTO(request.getOtlId(), total(rowsOf(request.getOtlId()), row -> row.get(DELIVERY_DATE), Row::quantity)));

        post(dsl, "allocate/byOTLId", OrderAllocationRequestDTO.class, request -> {
            int left = unallocated(request.getOtlId(), request.getColor());
            if (request.getQuantity() > left) {
                throw new Rejected("Only " + left + " of color " + request.getColor() + " left to allocate");
            }
            allocations.add(new Allocation(request.getOtlId().getId(), request.getColor(), request.getFactory(), request.getQuantity()));
            return new ResponseDTO("Allocated");
        });

        post(dsl, "allocate/bulk", OrdersBulkAllocationRequestDTO.class, request -> {
            request.getOtlIds().forEach(this::rowsOf);
            request.getOtlIds().forEach(otlId -> rowsOf(otlId).stream().map(row -> row.get(COLOR)).distinct().toList().forEach(color ->
                    allocations.add(new Allocation(otlId.getId(), color, request.getFactory(), unallocated(otlId, color)))));
            return new ResponseDTO("Allocated");
        });

        post(dsl, "details/colorlevelallocation/byOTLId", ColorLevelOrderAllocationViewRequestDTO.class, request ->
                new OrderAllocationViewResponseDTO(request.getOtlId(), total(allocationsOf(request.getOtlId())
                        .filter(allocation -> allocation.color().equals(request.getColor())).toList(), Allocation::factory, Allocation::quantity)));

        post(dsl, "details/allocation/byOTLId", OrderAllocationByViewTypeRequestDTO.class, request -> {
            Function<Allocation, String> key = switch (request.getViewType()) {
                case "FACTORY" -> Allocation::factory;
                case "COLOR" -> Allocation::color;
                default -> throw new Rejected("Unknown view type: " + request.getViewType());
            };
            return new OrderAllocationByViewTypeResponseDTO(request.getOtlId(), request.getViewType(),
                    total(allocationsOf(request.getOtlId()).toList(), key, Allocation::quantity));
        });

        post(dsl, "allocate/createSplitView/byOTLId", CreateSplitViewRequestDTO.class, request -> {
            int total = rowsOf(request.getOtlId()).stream().mapToInt(Row::quantity).sum();
            List<String> factories = request.getFactories();
            if (factories.isEmpty()) {
                throw new Rejected("No factories to split over");
            }
            Map<String, Integer> split = new LinkedHashMap<>();
            for (int i = 0; i < factories.size(); i++) {
                split.put(factories.get(i), total / factories.size() + (i < total % factories.size() ? 1 : 0));
            }
            return new OrderAllocationViewResponseDTO(request.getOtlId(), split);
        });

        post(dsl, "productTypeInfo/byOTLIds", AccountIdAndOTLIdsDTO.class, request -> rows.stream()
                .filter(row -> request.getOtlIds().contains(new OTLId(row.otl)))
                .collect(groupingBy(row -> row.otl, LinkedHashMap::new, collectingAndThen(toList(), otlRows ->
                        total(otlRows, row -> row.get(PRODUCT_TYPE), Row::quantity).entrySet().stream()
                                .map(entry -> new ProductTypeInfoDTO(entry.getKey(), entry.getValue())).toList()))));

        post(dsl, "orderItemId/byBctxHash", OrderItemByBctxHashRequest.class, request -> rows.stream()
                .filter(row -> row.account == request.getAccountId().getId() && row.hash(BCTX).equals(request.getOrderItemBctxHash().getHash()))
                .findFirst().map(row -> new VersionedOrderItemId(row.id, row.version))
                .orElseThrow(() -> new Rejected("No order item with hash " + request.getOrderItemBctxHash().getHash())));

        return dsl.build();
    }
}
