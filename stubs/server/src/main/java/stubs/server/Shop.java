// Stand-in for the shop's REST server: its state and every endpoint the app calls. The state is
// seeded from src/main/resources/seed.json and then changed only by the app's own requests; the
// answers are built from it. Paths are those of the app's Retrofit services under their bases.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubs.server.Model.*;
import stubs.server.StubServer.Handler;
import stubs.server.StubServer.NeedLogin;
import stubs.server.StubServer.Raw;
import stubs.server.StubServer.Refusal;
import stubs.server.StubServer.Req;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Shop {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern REL = Pattern.compile("([-+]\\d+)([dhm])");
    private static final String FILES = "document-service/files/";
    private static final int PAY_MINUTES = 30, CREDIT_DAYS = 30;

    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final byte[] signKey = new byte[32];
    private int nextId = 1000;

    private final Map<Integer, Company> companies = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, ShopInfo> shops = new LinkedHashMap<>();
    private final Map<Integer, Brand> brands = new LinkedHashMap<>();
    private final Map<Integer, Category> categories = new LinkedHashMap<>();
    private final Map<Integer, Unit> units = new LinkedHashMap<>();
    private final List<Partition> partitions = new ArrayList<>();
    private final List<Advert> adverts = new ArrayList<>();
    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    private final Map<Integer, Sku> skus = new HashMap<>();
    private final Map<Integer, Goods> goodsOfSku = new HashMap<>();
    private Map<String, List<String>> config = new HashMap<>();
    private List<Province> provinces = new ArrayList<>();
    private final Map<Integer, Address> addresses = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Application> applications = new LinkedHashMap<>();
    private final Map<Integer, Evaluation> evaluations = new LinkedHashMap<>();
    private final Map<Integer, InvoiceTitle> titles = new LinkedHashMap<>();
    private final Map<Integer, Invoice> invoices = new LinkedHashMap<>();
    private final List<CreditItem> credit = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    private final Map<Integer, FileRec> files = new HashMap<>();
    private final Map<String, Img> seedImages = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>(); // token -> user
    private final Map<Integer, String> tokens = new HashMap<>(); // user -> token
    private final Map<Integer, String> imTokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, expiry}
    private final Map<String, String> uploadTokens = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();

    Shop(String base) {
        this.base = base;
        random.nextBytes(signKey);
        String text = new String(StubServer.readAll(Shop.class.getResourceAsStream("/seed.json")), StandardCharsets.UTF_8);
        load(StubServer.GSON.fromJson(text, Seed.class));
        routes();
    }

    Object handle(Req r) {
        if (r.method.equals("GET") && r.path.startsWith(FILES)) return file(r);
        Handler h = routes.get(r.method + " " + r.path);
        if (h == null) throw new Refusal(404, "No such endpoint: " + r.method + " /" + r.path);
        expireOrders();
        refreshOverdue();
        return h.handle(r);
    }

    private void on(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    private void routes() {
        String g = "general-service/", go = "goods-service/", o = "order-service/";
        // users, sessions, companies
        on("POST", g + "general/users/login", this::login);
        on("POST", g + "general/users/loginSendCode", this::sendCode);
        on("POST", g + "general/users/codeLogin", this::codeLogin);
        on("POST", g + "general/users/add", this::register);
        on("GET", g + "general/users/getCompanyByPhone", this::companiesByPhone);
        on("GET", g + "general/users/getToken", this::switchCompany);
        on("GET", g + "general/users/getGeneralUser", r -> userView(me(r)));
        on("POST", g + "general/users/cancellationGeneralUser", this::cancelUser);
        on("GET", g + "rongCloud/getRongCloudToken", this::imToken);
        on("GET", g + "general/users/getGeneralUserList", this::subUsers);
        on("POST", g + "general/users/generalAdd", this::addSubUser);
        on("POST", g + "general/users/updateGeneralUser", this::editSubUser);
        on("POST", g + "general/users/deleteGeneralUser", this::deleteSubUser);
        on("GET", g + "general/company/getCompanyCreditDetail", r -> companyView(company(me(r))));
        on("GET", g + "general/company/findDetail", r -> companyView(ownCompany(r, r.qi("companyId", 0))));
        // credit
        on("GET", g + "general/company/credit/findDetail", r -> creditView(company(me(r))));
        on("GET", g + "general/company/credit/detail/getCreditPayDetailPage", this::creditDeals);
        on("GET", g + "general/company/credit/detail/getRePaymentPages", this::repayable);
        on("GET", g + "general/company/credit/detail/getRePaymentDetailPages", this::repaymentHistory);
        on("POST", g + "generalcompanycreditapply/createAliOrder", this::repay);
        // addresses and regions
        on("GET", g + "general/receipt/adress/getPages", this::addressList);
        on("POST", g + "general/receipt/adress/add", r -> saveAddress(r, false));
        on("POST", g + "general/receipt/adress/edit", r -> saveAddress(r, true));
        on("POST", g + "general/receipt/adress/delete", this::deleteAddress);
        on("GET", g + "province/getListProvince", r -> map(provinces, p -> m("provinceId", p.provinceId, "provinceName", p.provinceName)));
        on("GET", g + "province/getListCity", this::cities);
        on("GET", g + "province/getListRegion", this::regions);
        on("GET", g + "province/getListStreet", this::streets);
        // invoices
        on("GET", g + "user/invoice/title/getPages", r -> page(myTitles(me(r)), r, 100, this::titleView));
        on("GET", g + "user/invoice/title/findDetail", r -> titleView(myTitle(me(r), r.qi("id", 0))));
        on("POST", g + "user/invoice/title/add", this::addTitle);
        on("POST", g + "user/invoice/title/delete", this::deleteTitle);
        on("POST", g + "generaluserinvoice/add", this::addInvoice);
        on("GET", g + "generaluserinvoice/getPages", this::invoiceList);
        // shops, goods, adverts
        on("GET", g + "shop/users/getAdminOne", this::shopAdmin);
        on("GET", g + "goods/getGoodsByShopId", this::shopGoods);
        on("GET", g + "sys/advert/first/page/polling", r -> map(adverts, a -> m("id", a.id, "advertName", a.advertName,
                "picturePath", json(List.of(seedImg(a.picture))), "jumpUrl", a.jumpUrl, "state", 1)));
        on("GET", go + "goods/partition/info/getList", r -> map(partitions, p -> m("partitionId", p.partitionId,
                "partitionName", p.partitionName, "pictureAddress", json(List.of(seedImg(p.picture))), "sort", p.sort)));
        on("GET", go + "goods/getGoodsAppPages", this::goodsList);
        on("GET", go + "goods/findDetail", r -> goodsView(goods(r.qi("goodsId", 0))));
        on("GET", go + "goods/sku/getList", r -> { Goods gd = goods(r.qi("goodsId", 0)); return map(gd.skus, k -> skuView(gd, k)); });
        on("GET", go + "goods/getGoodsScreen", this::filters);
        on("GET", go + "goods/goodsRecommendShopList", this::recommendShops);
        on("GET", go + "goods/getGoodsByShopId", this::shopGoods);
        // evaluations
        on("GET", go + "goods/remark/getGoodsRemarkPages", this::evaluationList);
        on("GET", go + "goods/remark/queryGoodsRemarkCount", this::evaluationCount);
        on("GET", go + "goods/remark/findDetail", this::evaluationDetail);
        on("POST", go + "goods/remark/add", this::reply);
        on("GET", go + "goods/remark/getPersonalGoodsRemarkPages", this::myEvaluations);
        on("POST", go + "goods/remark/bitchAdd", this::evaluate);
        // orders
        on("POST", o + "order/info/add", this::submitOrder);
        on("POST", o + "order/info/orderPayment", this::payOrder);
        on("GET", o + "order/info/getOrderInfoAppPages", this::orderList);
        on("GET", o + "order/info/getAppOrderInfoCount", this::orderCount);
        on("GET", o + "order/info/findDetail", r -> orderView(myOrder(me(r), r.q("orderCode"))));
        on("POST", o + "order/info/editOrderStatus", this::editOrderStatus);
        on("POST", o + "order/info/editOrderAddress", this::editOrderAddress);
        on("POST", o + "order/info/delete", this::deleteOrder);
        on("GET", o + "order/info/getOrderInvoiceInfoPages", this::uninvoicedOrders);
        on("GET", o + "shop/getPages", r -> page(new ArrayList<>(shops.values()), r, 10, this::shopView));
        // after-sale
        on("GET", o + "order/info/getOrderInfoApplicationAfterPages", this::afterSaleOrders);
        on("POST", o + "order/info/application/add", this::apply);
        on("GET", o + "order/info/application/queryApplication", r -> applicationView(myApplication(me(r), r.q("orderCode"))));
        on("POST", o + "order/info/application/addAppeal", this::appeal);
        on("POST", o + "order/info/application/addLogisticsInfo", this::addLogistics);
        on("GET", o + "order/info/application/getLogisticsInfo", r -> applicationView(myApplication(me(r), r.q("orderCode"))));
        on("POST", o + "order/info/application/delete", this::deleteApplication);
        on("GET", o + "order/info/application/getPages", this::applicationList);
        // Alipay, config, files
        on("POST", "alipay-service/alipayorder/sign", this::alipayAuth);
        on("GET", "user-service/sys/config/getConfigKeyList", this::configList);
        on("POST", "document-service/file/noLogin/upload", this::upload);
        on("POST", "document-service/file/custom/token", this::uploadToken);
    }

    // ---------------------------------------------------------------- seed

    private void load(Seed s) {
        for (Company c : s.companies) {
            c.createdTime = rel(c.createdTime);
            companies.put(c.companyId, c);
        }
        for (User u : s.users) {
            u.createdTime = rel(u.createdTime);
            u.avatar = seedUrl(u.avatar);
            users.put(u.generalUserId, u);
        }
        for (ShopInfo sh : s.shops) {
            sh.createdTime = rel(sh.createdTime);
            sh.loge = seedUrl(sh.loge);
            shops.put(sh.shopId, sh);
        }
        s.brands.forEach(b -> brands.put(b.brandId, b));
        s.categories.forEach(c -> categories.put(c.categoryId, c));
        s.units.forEach(u -> units.put(u.unitId, u));
        partitions.addAll(s.partitions);
        partitions.sort(Comparator.comparingInt(p -> p.sort));
        adverts.addAll(s.adverts);
        for (Goods gd : s.goods) {
            gd.createdTime = rel(gd.createdTime);
            gd.pics = new ArrayList<>(gd.images.stream().map(this::seedImg).toList());
            for (Sku k : gd.skus) {
                k.pic = k.image.isEmpty() ? gd.pics.get(0) : seedImg(k.image);
                skus.put(k.skuId, k);
                goodsOfSku.put(k.skuId, gd);
            }
            goods.put(gd.goodsId, gd);
        }
        if (s.config != null) config = s.config;
        provinces = s.provinces;
        for (Address a : s.addresses) {
            a.receiptAddress = a.province + a.city + a.region + a.street + a.detail;
            addresses.put(a.id, a);
        }
        for (Order so : s.orders) {
            User u = users.get(so.userId);
            Order o = newOrder(u, so.shopId, addresses.get(so.userAddressId), so.orderCode);
            for (Line l : so.lines) o.items.add(item(goodsOfSku.get(l.skuId), skus.get(l.skuId), l.qty, company(u).companyTypeId));
            total(o);
            o.status = so.status;
            o.payType = so.payType;
            o.note = so.note;
            o.createdTime = rel(so.createdTime);
            LocalDateTime t = parse(o.createdTime);
            if (o.status >= 1 && o.status != 10) o.toBeShipped = t.plusMinutes(5).format(TIME);
            if (o.status >= 2 && o.status != 10) o.toBeReceived = t.plusDays(1).format(TIME);
            if (o.status >= 3 && o.status != 10) o.receivedGoods = t.plusDays(3).format(TIME);
            if (o.status == 4) o.evaluated = t.plusDays(4).format(TIME);
            if (o.status == 10) o.cancelled = t.plusMinutes(10).format(TIME);
            if (o.status >= 1 && o.status != 10) o.items.forEach(it -> skus.get(it.skuId).saleCount += it.purchaseQuantity);
            orders.put(o.orderCode, o);
        }
        for (Application a : s.applications) {
            Order o = orders.get(a.orderCode);
            a.applicationId = nextId();
            a.userId = o.userId;
            a.afterSalesApplication = rel(a.afterSalesApplication);
            a.afterSalesCompletion = rel(a.afterSalesCompletion);
            if (a.applicationType == 3 && !a.state.equals("1")) returnAddress(a, o);
            applications.put(a.orderCode, a);
        }
        for (Evaluation e : s.evaluations) {
            e.createTime = rel(e.createTime);
            e.pics = new ArrayList<>(e.images.stream().map(this::seedImg).toList());
            e.replies.forEach(rp -> rp.createTime = rel(rp.createTime));
            evaluations.put(e.id, e);
        }
        s.invoiceTitles.forEach(t -> titles.put(t.id, t));
        for (Invoice inv : s.invoices) {
            inv.createdTime = rel(inv.createdTime);
            inv.invoicePath = inv.picture.isEmpty() ? "" : seedImg(inv.picture).pictureAddress;
            inv.status = inv.invoicePath.isEmpty() ? 0 : 1;
            inv.companyId = users.get(inv.userId).companyId;
            for (String code : inv.orderCodes) {
                orders.get(code).invoiced = true;
                inv.orderAmount = inv.orderAmount.add(orders.get(code).totalAmount);
                inv.invoiceAmount = inv.invoiceAmount.add(orders.get(code).payAmount);
            }
            invoices.put(inv.id, inv);
        }
        for (CreditItem ci : s.creditItems) {
            Order o = orders.get(ci.orderCode);
            ci.id = nextId();
            if (ci.creditCount == null) ci.creditCount = o.payAmount;
            if (ci.itemOrder.isEmpty()) ci.itemOrder = (ci.itemType == 3 ? "RP" : "CR") + o.orderCode;
            ci.shopName = shops.get(o.shopId).shopName;
            ci.createdTime = rel(ci.createdTime);
            ci.creditPayTime = rel(ci.creditPayTime);
            ci.dueTime = rel(ci.dueTime);
            ci.paidPayTime = rel(ci.paidPayTime);
            credit.add(ci);
        }
    }

    /** Seed times: absolute "yyyy-MM-dd HH:mm:ss", or relative to now as "-40d", "+25d", "-3h", "-20m". */
    private static String rel(String s) {
        if (s == null) return "";
        Matcher m = REL.matcher(s.trim());
        if (!m.matches()) return s;
        long n = Long.parseLong(m.group(1));
        LocalDateTime t = LocalDateTime.now().withNano(0);
        t = switch (m.group(2)) {
            case "d" -> t.plusDays(n);
            case "h" -> t.plusHours(n);
            default -> t.plusMinutes(n);
        };
        return t.format(TIME);
    }

    /** A seed picture by name: a small generated PNG, served under the server's own file URL. */
    private Img seedImg(String name) {
        return seedImages.computeIfAbsent(name, n -> addFile(n, "image/png", png(n)));
    }

    private String seedUrl(String name) {
        return name == null || name.isEmpty() ? "" : seedImg(name).pictureAddress;
    }

    // ---------------------------------------------------------------- users and sessions

    private User me(Req r) {
        Integer id = r.token.isEmpty() ? null : sessions.get(r.token);
        User u = id == null ? null : users.get(id);
        if (u == null || u.deleted) throw new NeedLogin();
        return u;
    }

    private User meOrNull(Req r) {
        Integer id = sessions.get(r.token);
        User u = id == null ? null : users.get(id);
        return u == null || u.deleted ? null : u;
    }

    private int userType(Req r) {
        User u = meOrNull(r);
        return u == null ? 0 : company(u).companyTypeId;
    }

    private Company company(User u) {
        return companies.get(u.companyId);
    }

    private String tokenFor(User u) {
        return tokens.computeIfAbsent(u.generalUserId, id -> {
            String t = hex(24);
            sessions.put(t, id);
            return t;
        });
    }

    private void dropSession(User u) {
        String t = tokens.remove(u.generalUserId);
        if (t != null) sessions.remove(t);
    }

    private List<User> usersByPhone(String phone) {
        return users.values().stream().filter(u -> !u.deleted && u.mobile.equals(phone))
                .sorted(Comparator.comparingInt(u -> u.companyId)).toList();
    }

    /** The account of a phone in a company (the first company when none is named). */
    private User account(String phone, int companyId) {
        List<User> list = usersByPhone(phone);
        if (list.isEmpty()) throw refuse("This phone number is not registered");
        if (companyId <= 0) return list.get(0);
        return list.stream().filter(u -> u.companyId == companyId).findFirst()
                .orElseThrow(() -> refuse("This phone number has no account in the chosen company"));
    }

    private Object login(Req r) {
        User u = account(r.s("mobile"), r.i("companyId", 0));
        if (!u.passwd.equals(r.s("pwd"))) throw refuse("Wrong phone number or password");
        return tokenFor(u);
    }

    private Object sendCode(Req r) {
        String phone = r.s("phone");
        if (!phone.matches("1\\d{10}")) throw refuse("Please enter a valid mobile phone number");
        if (usersByPhone(phone).isEmpty()) throw refuse("This phone number is not registered");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new String[]{code, LocalDateTime.now().plusMinutes(5).format(TIME)});
        // The code is only printed to standard output here, and no SMS reaches the phone as it
        // would from the real server.
        System.out.println("SMS code for " + phone + ": " + code);
        return "The verification code has been sent";
    }

    private Object codeLogin(Req r) {
        String phone = r.s("phoneNumber");
        String[] sent = smsCodes.get(phone);
        if (sent == null || parse(sent[1]).isBefore(LocalDateTime.now()))
            throw refuse("The verification code has expired, please get a new one");
        if (!sent[0].equals(r.s("code"))) throw refuse("Wrong verification code");
        User u = account(phone, r.i("companyId", 0));
        smsCodes.remove(phone);
        return tokenFor(u);
    }

    private Object register(Req r) {
        String name = need(r, "companyName", "Please enter the company name");
        String userName = need(r, "userName", "Please enter the contact name");
        String mobile = mobile(r.s("mobile"));
        String pwd = password(r.s("passwd"));
        JsonElement licence = parseJson(r.s("path"));
        if (licence == null || !licence.isJsonObject() || str(licence.getAsJsonObject(), "pictureAddress").isEmpty())
            throw refuse("Please upload the business licence");
        if (companies.values().stream().anyMatch(c -> c.companyName.equalsIgnoreCase(name)))
            throw refuse("This company is already registered");
        Company c = new Company();
        c.companyId = nextId();
        c.companyName = name;
        c.shortName = name;
        c.phoneNumber = mobile;
        c.path = licence.toString();
        c.createdTime = now();
        companies.put(c.companyId, c);
        User u = new User();
        u.generalUserId = nextId();
        u.companyId = c.companyId;
        u.userName = userName;
        u.mobile = mobile;
        u.passwd = pwd;
        u.roleType = 1;
        u.createdTime = now();
        users.put(u.generalUserId, u);
        return "Registration submitted";
    }

    private Object companiesByPhone(Req r) {
        List<User> list = usersByPhone(r.q("phone"));
        if (list.isEmpty()) throw refuse("This phone number is not registered");
        return map(list, u -> {
            Company c = company(u);
            return m("companyId", c.companyId, "companyName", c.companyName, "shortName", c.shortName,
                    "companyTypeId", c.companyTypeId, "generalUserId", u.generalUserId, "mobile", u.mobile,
                    "userName", u.userName, "createdTime", c.createdTime);
        });
    }

    private Object switchCompany(Req r) {
        User u = me(r);
        User target = users.get(r.qi("generalUserId", 0));
        String mobile = r.q("mobile");
        if (target == null || target.deleted || !target.mobile.equals(mobile) || !u.mobile.equals(mobile))
            throw refuse("You have no account in that company");
        return tokenFor(target);
    }

    private Object cancelUser(Req r) {
        User u = me(r);
        u.deleted = true;
        dropSession(u);
        return "The account has been cancelled";
    }

    private Object imToken(Req r) {
        User u = me(r);
        return imTokens.computeIfAbsent(u.generalUserId, id -> Base64.getEncoder()
                .encodeToString((u.mobile + "@im;" + hex(12)).getBytes(StandardCharsets.UTF_8)));
    }

    private Object subUsers(Req r) {
        User u = me(r);
        ownCompany(r, r.qi("companyId", u.companyId));
        String name = r.q("userName"), mobiles = r.q("mobiles"), role = r.q("roleType");
        List<User> list = users.values().stream().filter(x -> !x.deleted && x.companyId == u.companyId)
                .filter(x -> name.isEmpty() || x.userName.contains(name))
                .filter(x -> mobiles.isEmpty() || Arrays.stream(mobiles.split(",")).anyMatch(p -> x.mobile.contains(p.trim())))
                .filter(x -> role.isEmpty() || String.valueOf(x.roleType).equals(role)).toList();
        return page(list, r, 20, x -> m("generalUserId", x.generalUserId, "userName", x.userName, "mobile", x.mobile,
                "avatar", x.avatar, "companyId", x.companyId, "roleType", x.roleType, "createdTime", x.createdTime, "isDelete", "0"));
    }

    private User admin(Req r) {
        User u = me(r);
        if (u.roleType != 1) throw refuse("Only the company administrator can manage users");
        return u;
    }

    private Object addSubUser(Req r) {
        User a = admin(r);
        ownCompany(r, r.i("companyId", a.companyId));
        String name = need(r, "userName", "Please enter the user's name");
        String mobile = mobile(r.s("mobile"));
        String pwd = password(r.s("passwd"));
        if (usersByPhone(mobile).stream().anyMatch(x -> x.companyId == a.companyId))
            throw refuse("This phone number already has an account in your company");
        User u = new User();
        u.generalUserId = nextId();
        u.companyId = a.companyId;
        u.userName = name;
        u.mobile = mobile;
        u.passwd = pwd;
        u.createdTime = now();
        users.put(u.generalUserId, u);
        return "The user has been added";
    }

    private User subUser(User admin, Req r) {
        User u = users.get(r.i("usersId", 0));
        if (u == null || u.deleted || u.companyId != admin.companyId) throw refuse("User not found");
        return u;
    }

    private Object editSubUser(Req r) {
        User a = admin(r);
        User u = subUser(a, r);
        String name = need(r, "userName", "Please enter the user's name");
        String mobile = mobile(r.s("mobile"));
        if (usersByPhone(mobile).stream().anyMatch(x -> x.companyId == a.companyId && x != u))
            throw refuse("This phone number already has an account in your company");
        if (!r.s("passwd").isEmpty()) u.passwd = password(r.s("passwd"));
        u.userName = name;
        u.mobile = mobile;
        return "The user has been updated";
    }

    private Object deleteSubUser(Req r) {
        User a = admin(r);
        User u = subUser(a, r);
        if (u == a) throw refuse("You cannot delete your own account");
        u.deleted = true;
        dropSession(u);
        return "The user has been deleted";
    }

    private Company ownCompany(Req r, int companyId) {
        User u = me(r);
        if (companyId != u.companyId) throw refuse("You have no access to that company");
        return company(u);
    }

    private Map<String, Object> userView(User u) {
        Company c = company(u);
        return m("generalUserId", u.generalUserId, "userName", u.userName, "mobile", u.mobile, "roleType", u.roleType,
                "remarks", "", "companyId", c.companyId, "createdTime", u.createdTime, "isDelete", "0",
                "companyName", c.companyName, "shortName", c.shortName, "address", c.address, "legalPerson", c.legalPerson,
                "phoneNumber", c.phoneNumber, "companyTypeId", c.companyTypeId,
                "companyTypeName", switch (c.companyTypeId) { case 2 -> "Member"; case 3 -> "Stockholder"; default -> "Registered"; },
                "avatar", u.avatar);
    }

    private Map<String, Object> companyView(Company c) {
        return m("companyId", c.companyId, "companyName", c.companyName, "shortName", c.shortName,
                "companyTypeId", c.companyTypeId, "address", c.address, "legalPerson", c.legalPerson, "creditCode", c.creditCode,
                "phoneNumber", c.phoneNumber, "aliAccount", c.aliAccount, "path", c.path, "createdTime", c.createdTime,
                "state", "1", "generalCompanyCreditVo", creditView(c));
    }

    // ---------------------------------------------------------------- credit line

    private void refreshOverdue() {
        LocalDateTime now = LocalDateTime.now();
        for (CreditItem ci : credit) if (ci.itemType == 2 && parse(ci.dueTime).isBefore(now)) ci.itemType = 4;
    }

    private List<CreditItem> ledger(Company c) {
        return credit.stream().filter(ci -> ci.companyId == c.companyId).toList();
    }

    private BigDecimal sum(List<CreditItem> items, int... types) {
        return items.stream().filter(ci -> Arrays.stream(types).anyMatch(t -> t == ci.itemType))
                .map(ci -> ci.creditCount).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private Map<String, Object> creditView(Company c) {
        List<CreditItem> items = ledger(c);
        BigDecimal used = sum(items, 2, 4);
        return m("id", c.companyId, "companyId", c.companyId, "status", c.creditStatus, "creditCount", money(c.creditCount),
                "creditUsed", money(used), "creditOverdue", money(sum(items, 4)),
                "creditResidue", money(c.creditCount.subtract(used)), "advanceAmount", "0.00", "createdTime", c.createdTime);
    }

    private Map<String, Object> creditItemView(CreditItem ci) {
        boolean open = ci.itemType == 2 || ci.itemType == 4;
        long overdue = ci.itemType == 4 ? java.time.Duration.between(parse(ci.dueTime), LocalDateTime.now()).toDays() : 0;
        return m("id", ci.id, "companyId", ci.companyId, "itemOrder", ci.itemOrder, "orderCode", ci.orderCode,
                "itemType", ci.itemType, "creditCount", money(ci.creditCount), "createdTime", ci.createdTime,
                "creditPayTime", ci.creditPayTime, "paidPayTime", open ? ci.dueTime.substring(0, 10) : ci.paidPayTime,
                "shopName", ci.shopName, "overdueDay", overdue, "repayAmount", ci.itemType == 3 ? money(ci.creditCount) : "0.00");
    }

    private Object creditDeals(Req r) {
        Company c = company(me(r));
        String from = r.q("startDate"), to = r.q("endDate");
        List<CreditItem> list = ledger(c).stream()
                .filter(ci -> from.isEmpty() || month(ci.createdTime).compareTo(month(from)) >= 0)
                .filter(ci -> to.isEmpty() || month(ci.createdTime).compareTo(month(to)) <= 0)
                .sorted(Comparator.comparing((CreditItem ci) -> ci.createdTime).thenComparingInt(ci -> ci.id).reversed()).toList();
        return page(list, r, 10, this::creditItemView);
    }

    private Object repayable(Req r) {
        Company c = company(me(r));
        Set<String> types = new HashSet<>(Arrays.asList((r.q("itemTypes").isEmpty() ? "2,4" : r.q("itemTypes")).split("\\s*,\\s*")));
        List<CreditItem> list = ledger(c).stream().filter(ci -> types.contains(String.valueOf(ci.itemType)))
                .sorted(Comparator.comparing(ci -> ci.creditPayTime)).toList();
        return page(list, r, 500, this::creditItemView);
    }

    private Object repaymentHistory(Req r) {
        Company c = company(me(r));
        String mon = r.q("startDate");
        List<CreditItem> list = ledger(c).stream().filter(ci -> ci.itemType == 1)
                .filter(ci -> mon.isEmpty() || month(ci.paidPayTime).equals(month(mon)))
                .sorted(Comparator.comparing((CreditItem ci) -> ci.paidPayTime).reversed()).toList();
        Map<String, BigDecimal> totals = new HashMap<>();
        list.forEach(ci -> totals.merge(month(ci.paidPayTime), ci.creditCount, BigDecimal::add));
        return page(list, r, 10, ci -> {
            Map<String, Object> v = creditItemView(ci);
            v.put("moth", month(ci.paidPayTime));
            v.put("rePaymentTotalAmount", money(totals.get(month(ci.paidPayTime))));
            return v;
        });
    }

    private Object repay(Req r) {
        Company c = company(me(r));
        JsonArray codes = r.arr();
        if (codes.isEmpty()) throw refuse("Please choose the bills to repay");
        List<String> refs = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : codes) {
            String code = e.isJsonPrimitive() ? e.getAsString() : "";
            CreditItem ci = ledger(c).stream().filter(x -> x.itemOrder.equals(code) && (x.itemType == 2 || x.itemType == 4))
                    .findFirst().orElseThrow(() -> refuse("Bill " + code + " is not awaiting repayment"));
            refs.add(code);
            total = total.add(ci.creditCount);
        }
        return alipaySign("Credit repayment", "repayment", refs, total);
    }

    /** Credit payment: the orders become paid, each adds a bill to the company's credit ledger. */
    private void payByCredit(Company c, List<Order> list) {
        BigDecimal total = list.stream().map(o -> o.payAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
        if (!"1".equals(c.creditStatus)) throw refuse("Credit payment is not open for your company");
        BigDecimal residue = c.creditCount.subtract(sum(ledger(c), 2, 4));
        if (residue.compareTo(total) < 0) throw refuse("Not enough credit: " + money(residue) + " available");
        String now = now();
        for (Order o : list) {
            paid(o);
            CreditItem ci = new CreditItem();
            ci.id = nextId();
            ci.companyId = c.companyId;
            ci.itemType = 2;
            ci.itemOrder = "CR" + o.orderCode;
            ci.orderCode = o.orderCode;
            ci.shopName = shops.get(o.shopId).shopName;
            ci.creditCount = o.payAmount;
            ci.createdTime = now;
            ci.creditPayTime = now;
            ci.dueTime = LocalDateTime.now().plusDays(CREDIT_DAYS).format(TIME);
            credit.add(ci);
        }
    }

    /** The sign string handed to the Alipay mini program; the payment is recorded and stays unpaid. */
    private String alipaySign(String subject, String kind, List<String> refs, BigDecimal amount) {
        Payment p = new Payment();
        p.tradeNo = "T" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + nextId();
        p.kind = kind;
        p.refs = refs;
        p.amount = amount;
        p.status = "WAIT_BUYER_PAY";
        p.createdTime = now();
        payments.add(p);
        String biz = StubServer.GSON.toJson(m("out_trade_no", p.tradeNo, "total_amount", money(amount),
                "subject", subject, "body", String.join(",", refs), "product_code", "QUICK_MSECURITY_PAY"));
        String unsigned = "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + enc(biz) + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&sign_type=HMAC-SHA256&timestamp=" + enc(p.createdTime) + "&version=1.0";
        // The signature is HMAC-SHA256 under signKey, which is drawn at random when Shop is built,
        // so only this process can check it. Alipay itself expects order strings signed with RSA
        // or RSA2 under the merchant's key.
        return unsigned + "&sign=" + enc(sign(unsigned));
    }

    private Object alipayAuth(Req r) {
        Company c = ownCompany(r, r.qi("companyId", 0));
        String back = r.q("url");
        if (back.isEmpty()) throw refuse("The return address is missing");
        String state = c.companyId + "-" + hex(8);
        c.authUrl = "https://openauth.alipay.com/oauth2/appToAppAuth.htm?app_id=YOUR_ALIPAY_APP_ID&redirect_uri="
                + enc(back) + "&state=" + state + "&sign=" + enc(sign(c.companyId + "|" + back + "|" + state));
        return c.authUrl;
    }

    // ---------------------------------------------------------------- addresses and regions

    private List<Address> myAddresses(User u) {
        return addresses.values().stream().filter(a -> a.userId == u.generalUserId).toList();
    }

    private Address myAddress(User u, int id) {
        Address a = addresses.get(id);
        if (a == null || a.userId != u.generalUserId) throw refuse("Address not found");
        return a;
    }

    private Object addressList(Req r) {
        return page(myAddresses(me(r)), r, 100, a -> m("id", a.id, "userId", a.userId, "receiptName", a.receiptName,
                "receiptPhone", a.receiptPhone, "province", a.province, "city", a.city, "region", a.region,
                "street", a.street, "receiptAddress", a.receiptAddress, "isDefault", a.isDefault, "createdTime", a.createdTime));
    }

    private Object saveAddress(Req r, boolean edit) {
        User u = me(r);
        Address a = edit ? myAddress(u, r.i("id", 0)) : new Address();
        String name = need(r, "receiptName", "Please enter the receiver's name");
        String phone = need(r, "receiptPhone", "Please enter the receiver's phone number");
        if (r.s("province").isEmpty() || r.s("city").isEmpty() || r.s("region").isEmpty())
            throw refuse("Please choose the province, city and district");
        String full = need(r, "receiptAddress", "Please enter the detailed address");
        a.receiptName = name;
        a.receiptPhone = phone;
        a.province = r.s("province");
        a.city = r.s("city");
        a.region = r.s("region");
        a.street = r.s("street");
        a.receiptAddress = full;
        boolean isDefault = "1".equals(r.s("isDefault"));
        if (isDefault) myAddresses(u).forEach(x -> x.isDefault = 0);
        a.isDefault = isDefault ? 1 : 0;
        if (!edit) {
            a.id = nextId();
            a.userId = u.generalUserId;
            a.createdTime = now();
            addresses.put(a.id, a);
        }
        return edit ? "The address has been updated" : "The address has been added";
    }

    private Object deleteAddress(Req r) {
        addresses.remove(myAddress(me(r), r.i("id", 0)).id);
        return "The address has been deleted";
    }

    private Object cities(Req r) {
        int id = r.qi("provinceId", 0);
        return provinces.stream().filter(p -> p.provinceId == id).flatMap(p -> p.cities.stream())
                .map(c -> m("cityId", c.cityId, "cityName", c.cityName, "provinceId", id)).toList();
    }

    private Object regions(Req r) {
        int id = r.qi("cityId", 0);
        return provinces.stream().flatMap(p -> p.cities.stream()).filter(c -> c.cityId == id).flatMap(c -> c.regions.stream())
                .map(d -> m("regionId", d.regionId, "regionName", d.regionName, "cityId", id)).toList();
    }

    private Object streets(Req r) {
        int id = r.qi("regionId", 0);
        return provinces.stream().flatMap(p -> p.cities.stream()).flatMap(c -> c.regions.stream()).filter(d -> d.regionId == id)
                .flatMap(d -> d.streets.stream()).map(s -> m("streetId", s.streetId, "streetName", s.streetName, "regionId", id)).toList();
    }

    // ---------------------------------------------------------------- invoices

    private List<InvoiceTitle> myTitles(User u) {
        return titles.values().stream().filter(t -> !t.deleted && t.userId == u.generalUserId).toList();
    }

    private InvoiceTitle myTitle(User u, int id) {
        InvoiceTitle t = titles.get(id);
        if (t == null || t.deleted || t.userId != u.generalUserId) throw refuse("Invoice title not found");
        return t;
    }

    private Map<String, Object> titleView(InvoiceTitle t) {
        return m("id", t.id, "titleName", t.titleName, "titleType", t.titleType, "taxNo", t.taxNo, "bankName", t.bankName,
                "bankAccount", t.bankAccount, "address", t.address, "telephone", t.telephone, "sendAddress", t.sendAddress,
                "sendEmail", t.sendEmail, "isDefault", t.isDefault, "createdTime", t.createdTime);
    }

    private Object addTitle(Req r) {
        User u = me(r);
        // with an id the app edits that title in place
        boolean edit = !r.s("id").isEmpty();
        InvoiceTitle t = edit ? myTitle(u, r.i("id", 0)) : new InvoiceTitle();
        t.titleType = "2".equals(r.s("titleType")) ? "2" : "1";
        if (t.titleType.equals("1")) {
            t.titleName = need(r, "titleName", "Please enter the company name of the invoice title");
            t.taxNo = need(r, "taxNo", "Please enter the taxpayer identification number");
        } else {
            t.titleName = need(r, "titleName", "Please enter your real name");
            if (r.s("telephone").isEmpty()) throw refuse("Please enter an email address or phone number for the invoice");
        }
        t.telephone = r.s("telephone");
        t.bankName = r.s("bankName");
        t.bankAccount = r.s("bankAccount");
        t.address = r.s("address");
        t.sendAddress = r.s("sendAddress");
        t.sendEmail = r.s("sendEmail");
        t.isDefault = "1".equals(r.s("isDefault")) ? 1 : 0;
        if (t.isDefault == 1) myTitles(u).stream().filter(x -> x != t).forEach(x -> x.isDefault = 0);
        if (edit) return "The invoice title has been saved";
        t.id = nextId();
        t.userId = u.generalUserId;
        t.createdTime = now();
        titles.put(t.id, t);
        return "The invoice title has been saved";
    }

    private Object deleteTitle(Req r) {
        myTitle(me(r), r.i("id", 0)).deleted = true;
        return "The invoice title has been deleted";
    }

    private Object addInvoice(Req r) {
        User u = me(r);
        InvoiceTitle t = titles.get(r.i("titileId", 0));
        if (t == null || t.deleted || t.userId != u.generalUserId) throw refuse("Please choose an invoice title");
        int type = r.i("invoiceType", 0);
        if (type < 1 || type > 4) throw refuse("Please choose an invoice type");
        if ((type == 3 || type == 4) && !t.titleType.equals("1"))
            throw refuse("A special VAT invoice needs a company invoice title");
        List<Order> list = new ArrayList<>();
        for (String code : r.s("orderInfos").split("\\s*,\\s*")) {
            if (code.isEmpty()) continue;
            Order o = myOrder(u, code);
            if (o.status < 1 || o.status > 4) throw refuse("Order " + code + " has not been paid");
            if (o.invoiced) throw refuse("Order " + code + " has already been invoiced");
            list.add(o);
        }
        if (list.isEmpty()) throw refuse("Please choose the order to invoice");
        Invoice inv = new Invoice();
        list.forEach(o -> {
            inv.orderCodes.add(o.orderCode);
            inv.invoiceAmount = inv.invoiceAmount.add(o.payAmount);
            inv.orderAmount = inv.orderAmount.add(o.totalAmount);
        });
        if (dec(r.s("invoiceAmount")).compareTo(inv.invoiceAmount) != 0)
            throw refuse("The invoice amount must equal the amount paid (" + money(inv.invoiceAmount) + ")");
        list.forEach(o -> o.invoiced = true);
        inv.id = nextId();
        inv.userId = u.generalUserId;
        inv.companyId = u.companyId;
        inv.titileId = t.id;
        inv.invoiceType = type;
        inv.invoiceContent = r.i("invoiceContent", 1);
        inv.sendAddress = r.s("sendAddress").isEmpty() ? t.sendAddress : r.s("sendAddress");
        inv.sendEmail = r.s("sendEmail").isEmpty() ? t.sendEmail : r.s("sendEmail");
        inv.createdTime = now();
        invoices.put(inv.id, inv);
        return "The invoice has been applied for";
    }

    private Object invoiceList(Req r) {
        User u = me(r);
        String mon = r.q("paramDate");
        List<Invoice> list = invoices.values().stream().filter(i -> i.userId == u.generalUserId)
                .filter(i -> mon.isEmpty() || month(i.createdTime).equals(month(mon)))
                .sorted(Comparator.comparing((Invoice i) -> i.createdTime).reversed()).toList();
        return page(list, r, 10, i -> m("id", i.id, "companyId", i.companyId, "createdTime", i.createdTime,
                "titileId", i.titileId, "invoiceType", i.invoiceType, "invoiceContent", i.invoiceContent,
                "invoicePath", i.invoicePath, "sendAddress", i.sendAddress, "sendEmail", i.sendEmail, "status", i.status,
                "orderInfo", String.join(",", i.orderCodes),
                "orderInfos", i.orderCodes.stream().map(orders::get).map(this::orderView).toList(),
                "generalUserInvoiceTitleVo", titleView(titles.get(i.titileId))));
    }

    // ---------------------------------------------------------------- catalogue

    private Goods goods(int id) {
        Goods g = goods.get(id);
        if (g == null) throw refuse("This goods item does not exist");
        return g;
    }

    private static BigDecimal price(Sku k, int type) {
        return type == 2 ? k.memberPrice : type == 3 ? k.stockholderPrice : k.salesPrice;
    }

    private static BigDecimal low(Goods g, Function<Sku, BigDecimal> f) {
        return g.skus.stream().map(f).min(BigDecimal::compareTo).orElse(BigDecimal.ZERO);
    }

    private static BigDecimal high(Goods g, Function<Sku, BigDecimal> f) {
        return g.skus.stream().map(f).max(BigDecimal::compareTo).orElse(BigDecimal.ZERO);
    }

    private int sales(Goods g) {
        return g.virtualSales + g.skus.stream().mapToInt(k -> k.saleCount).sum();
    }

    private String unitName(Goods g) {
        Unit u = units.get(g.unitId);
        return u == null ? "" : u.unitName;
    }

    /** Average of the three ratings (description, logistics, service) over some evaluations; 5 when none. */
    private static double[] ratings(Collection<Evaluation> es) {
        if (es.isEmpty()) return new double[]{5, 5, 5};
        double n = es.size();
        return new double[]{
                round1(es.stream().mapToInt(e -> e.matchDescription).sum() / n),
                round1(es.stream().mapToInt(e -> e.logisticsService).sum() / n),
                round1(es.stream().mapToInt(e -> e.serviceAttitude).sum() / n)};
    }

    private static double round1(double d) {
        return Math.round(d * 10) / 10.0;
    }

    private List<Evaluation> evaluationsOf(Goods g) {
        return evaluations.values().stream().filter(e -> e.goodsId == g.goodsId).toList();
    }

    private double[] shopRatings(ShopInfo s) {
        return ratings(evaluations.values().stream().filter(e -> goods.get(e.goodsId).shopId == s.shopId).toList());
    }

    private Map<String, Object> goodsView(Goods g) {
        ShopInfo s = shops.get(g.shopId);
        Brand b = brands.get(g.brandId);
        Category c = categories.get(g.categoryId);
        double[] rt = ratings(evaluationsOf(g));
        return m("goodsId", g.goodsId, "goodsName", g.goodsName, "goodsTitle", g.goodsTitle, "brandId", g.brandId,
                "brandName", b == null ? "" : b.brandName, "categoryId", String.valueOf(g.categoryId),
                "categoryName", c == null ? "" : c.categoryName, "createdTime", g.createdTime, "decript", g.decript,
                "iconPath", json(g.pics), "shopId", s.shopId, "shopName", s.shopName, "logo", s.loge,
                "proprietary", s.proprietary, "status", g.status, "publishStatus", "1", "sort", g.sort,
                "virtualSales", sales(g), "unitName", unitName(g), "goodsJson", json(g.params), "miniCount", 1,
                "nventoryQuantity", g.skus.stream().mapToInt(k -> k.stock).sum(),
                "minSalesPrice", low(g, k -> k.salesPrice), "maxSalesPrice", high(g, k -> k.salesPrice),
                "minMemberPrice", low(g, k -> k.memberPrice), "maxMemberPrice", high(g, k -> k.memberPrice),
                "minStockholderPrice", low(g, k -> k.stockholderPrice), "maxStockholderPrice", high(g, k -> k.stockholderPrice),
                "goodsMemberPrice", money(low(g, k -> k.memberPrice)), "goodsUnitPrice", money(low(g, k -> k.stockholderPrice)),
                "goodsPriceRange", money(low(g, k -> k.salesPrice)) + "-" + money(high(g, k -> k.salesPrice)),
                "goodsMatchDescription", rt[0], "goodsLogisticsService", rt[1], "goodsServiceAttitude", rt[2]);
    }

    private Map<String, Object> skuView(Goods g, Sku k) {
        return m("skuId", k.skuId, "goodsId", g.goodsId, "brandId", g.brandId, "categoryId", g.categoryId,
                "skuName", k.skuName, "skuProps", json(k.props), "imgPath", json(List.of(k.pic)), "skuIconPath", List.of(k.pic),
                "salesPrice", k.salesPrice, "memberPrice", k.memberPrice, "stockholderPrice", k.stockholderPrice,
                "totalInventoryCount", k.stock, "saleCount", k.saleCount, "unitName", unitName(g), "skuDesc", k.skuName,
                "isDelete", "0", "createdTime", g.createdTime);
    }

    /** Goods for the list screens: partition, recommended, shop, keyword, filter and sort (1 recommend, 2 sales, 3 price, 4 newest). */
    private List<Goods> findGoods(Req r, int shopId) {
        int type = userType(r);
        int partition = r.qi("partitionId", 0);
        String key = r.q("keyword").toLowerCase();
        JsonElement fe = parseJson(r.q("goodsFilterDto"));
        JsonObject f = fe != null && fe.isJsonObject() ? fe.getAsJsonObject() : new JsonObject();
        int brand = num(f, "brandId"), category = num(f, "categoryId"), unit = num(f, "goodsUnit");
        int from = num(f, "startPrice"), to = num(f, "endPrice");
        Comparator<Goods> order = switch (r.q("sort")) {
            case "2" -> Comparator.comparingInt((Goods g) -> -sales(g));
            case "3" -> Comparator.comparing((Goods g) -> low(g, k -> price(k, type)));
            case "4" -> Comparator.comparing((Goods g) -> g.createdTime).reversed();
            default -> Comparator.comparingInt((Goods g) -> g.sort);
        };
        return goods.values().stream()
                .filter(g -> shopId == 0 || g.shopId == shopId)
                .filter(g -> partition == 0 || g.partitions.contains(partition))
                .filter(g -> !r.q("recommended").equals("1") || g.recommended)
                .filter(g -> key.isEmpty() || (g.goodsName + " " + g.goodsTitle + " " + brandName(g)).toLowerCase().contains(key))
                .filter(g -> brand == 0 || g.brandId == brand)
                .filter(g -> category == 0 || g.categoryId == category)
                .filter(g -> unit == 0 || g.unitId == unit)
                .filter(g -> from == 0 || low(g, k -> price(k, type)).compareTo(BigDecimal.valueOf(from)) >= 0)
                .filter(g -> to == 0 || low(g, k -> price(k, type)).compareTo(BigDecimal.valueOf(to)) <= 0)
                .sorted(order.thenComparingInt(g -> g.goodsId)).toList();
    }

    private String brandName(Goods g) {
        Brand b = brands.get(g.brandId);
        return b == null ? "" : b.brandName;
    }

    private Object goodsList(Req r) {
        return page(findGoods(r, 0), r, 10, this::goodsView);
    }

    private Object shopGoods(Req r) {
        ShopInfo s = shops.get(r.qi("shopId", 0));
        if (s == null) throw refuse("This shop does not exist");
        if (r.qi("pageNo", 1) == 1) s.browseNumber++;
        Map<String, Object> p = page(findGoods(r, s.shopId), r, 10, this::goodsView);
        p.put("attachData", shopView(s));
        return p;
    }

    private Map<String, Object> shopView(ShopInfo s) {
        double[] rt = shopRatings(s);
        return m("shopId", s.shopId, "shopName", s.shopName, "loge", s.loge, "proprietary", s.proprietary,
                "browseNumber", s.browseNumber, "matchDescription", rt[0], "logisticsService", rt[1], "serviceAttitude", rt[2],
                "syntheticExp", round1((rt[0] + rt[1] + rt[2]) / 3), "address", s.address, "contact", s.contact,
                "contactNumber", s.contactNumber, "status", 1, "createdTime", s.createdTime);
    }

    private Object recommendShops(Req r) {
        String key = r.q("keyword").toLowerCase();
        List<ShopInfo> list = shops.values().stream().filter(s -> goods.values().stream().anyMatch(g -> g.shopId == s.shopId))
                .filter(s -> key.isEmpty() || s.shopName.toLowerCase().contains(key) || goods.values().stream()
                        .anyMatch(g -> g.shopId == s.shopId && g.goodsName.toLowerCase().contains(key))).toList();
        return page(list, r, 10, s -> {
            double[] rt = shopRatings(s);
            List<Map<String, Object>> icons = goods.values().stream().filter(g -> g.shopId == s.shopId).limit(3)
                    .map(g -> m("goodsId", g.goodsId, "iconPath", g.pics)).toList();
            return m("shopId", s.shopId, "shopName", s.shopName, "shopTypeId", s.proprietary,
                    "goodsMatchDescription", rt[0], "goodsLogisticsService", rt[1], "goodsServiceAttitude", rt[2],
                    "goodsIconPath", icons, "goodsIconPaths", json(icons));
        });
    }

    private Object filters(Req r) {
        return m("goodsBrands", map(brands.values(), b -> m("brandId", b.brandId, "brandName", b.brandName,
                        "logo", json(List.of(seedImg(b.logo))))),
                "goodsCategories", map(categories.values(), c -> m("categoryId", c.categoryId, "categoryName", c.categoryName,
                        "parentId", 0, "ancestors", "0")),
                "goodsUnitInfoVos", map(units.values(), u -> m("unitId", u.unitId, "unitName", u.unitName)));
    }

    private Object shopAdmin(Req r) {
        ShopInfo s = shops.get(r.qi("shopIds", 0));
        if (s == null) throw refuse("This shop does not exist");
        return m("shopUserId", s.adminId, "shopUserName", s.adminName, "phone", s.adminPhone, "shopId", s.shopId,
                "roleType", 1, "state", "1", "createdTime", s.createdTime);
    }

    private Object configList(Req r) {
        String key = r.q("configKey");
        List<String> names = config.getOrDefault(key, List.of());
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < names.size(); i++)
            out.add(m("configId", i + 1, "configKey", key, "configName", names.get(i), "configCode", key + "_" + (i + 1),
                    "configValue", i + 1));
        return out;
    }

    // ---------------------------------------------------------------- evaluations

    private Map<String, Object> evaluationView(Evaluation e) {
        User u = users.get(e.userId);
        Goods g = goods.get(e.goodsId);
        return m("id", e.id, "goodsId", e.goodsId, "goodsName", g.goodsName, "avatar", u.avatar, "userName", u.userName,
                "consumerId", u.generalUserId, "consumerName", u.userName, "content", e.content, "createTime", e.createTime,
                "views", e.views, "iconPaths", e.pics, "iconPath", json(e.pics), "score", e.score,
                "matchDescription", e.matchDescription, "logisticsService", e.logisticsService,
                "serviceAttitude", e.serviceAttitude, "isShow", "1", "orderCode", e.orderCode,
                "replyCount", e.replies.size(), "replyList", map(e.replies, rp -> {
                    User ru = users.get(rp.userId);
                    return m("id", rp.id, "replyId", e.id, "goodsId", e.goodsId, "goodsName", g.goodsName,
                            "content", rp.content, "createTime", rp.createTime, "userName", ru.userName,
                            "consumerName", ru.userName, "consumerId", ru.generalUserId, "avatar", ru.avatar);
                }));
    }

    private Object evaluationList(Req r) {
        Goods g = goods(r.qi("goodsId", 0));
        String score = r.q("score");
        List<Evaluation> list = evaluationsOf(g).stream().filter(e -> switch (score) {
            case "1" -> e.score >= 4;
            case "3" -> e.score <= 2;
            case "4" -> !e.pics.isEmpty();
            case "5" -> !e.replies.isEmpty();
            default -> true;
        }).sorted(Comparator.comparing((Evaluation e) -> e.createTime).reversed()).toList();
        return page(list, r, 10, this::evaluationView);
    }

    private Object evaluationCount(Req r) {
        List<Evaluation> es = evaluationsOf(goods(r.qi("goodsId", 0)));
        return m("allComments", es.size(), "pictureComments", es.stream().filter(e -> !e.pics.isEmpty()).count(),
                "additionalComments", es.stream().filter(e -> !e.replies.isEmpty()).count(),
                "favorableComments", es.stream().filter(e -> e.score >= 4).count(),
                "badComments", es.stream().filter(e -> e.score <= 2).count());
    }

    private Object evaluationDetail(Req r) {
        Evaluation e = evaluations.get(r.qi("id", 0));
        if (e == null) throw refuse("This evaluation does not exist");
        e.views++;
        return evaluationView(e);
    }

    private Object reply(Req r) {
        User u = me(r);
        Evaluation e = evaluations.get(r.i("id", 0));
        if (e == null || e.goodsId != r.i("goodsId", e.goodsId)) throw refuse("This evaluation does not exist");
        Reply rp = new Reply();
        rp.id = nextId();
        rp.userId = u.generalUserId;
        rp.content = need(r, "content", "Please enter a comment");
        rp.createTime = now();
        e.replies.add(rp);
        return "The comment has been posted";
    }

    private Object myEvaluations(Req r) {
        User u = me(r);
        List<Evaluation> list = evaluations.values().stream().filter(e -> e.userId == u.generalUserId)
                .sorted(Comparator.comparing((Evaluation e) -> e.createTime).reversed()).toList();
        return page(list, r, 10, e -> {
            Map<String, Object> v = evaluationView(e);
            Goods g = goods.get(e.goodsId);
            Order o = orders.get(e.orderCode);
            v.put("shopName", shops.get(g.shopId).shopName);
            v.put("goodsIconPaths", g.pics);
            v.put("goodsIconPath", json(g.pics));
            v.put("skuName", o == null ? "" : o.items.stream().filter(it -> it.goodsId == g.goodsId)
                    .map(it -> it.skuName).collect(Collectors.joining(", ")));
            return v;
        });
    }

    private Object evaluate(Req r) {
        User u = me(r);
        Order o = myOrder(u, r.s("orderCode"));
        if (o.status == 4) throw refuse("This order has already been evaluated");
        if (o.status != 3) throw refuse("Only received orders can be evaluated");
        int match = r.i("matchDescription", 0), logistics = r.i("logisticsService", 0), service = r.i("serviceAttitude", 0);
        for (int v : new int[]{match, logistics, service})
            if (v < 1 || v > 5) throw refuse("Please rate the goods, the logistics and the service");
        JsonArray remarks = arr(r.obj(), "batchRemarks");
        if (remarks.isEmpty()) throw refuse("Please evaluate the goods of this order");
        List<Evaluation> made = new ArrayList<>();
        for (JsonElement el : remarks) {
            JsonObject b = el.getAsJsonObject();
            int goodsId = num(b, "goodsId");
            if (o.items.stream().noneMatch(it -> it.goodsId == goodsId)) throw refuse("These goods are not in the order");
            Evaluation e = new Evaluation();
            e.goodsId = goodsId;
            e.userId = u.generalUserId;
            e.orderCode = o.orderCode;
            e.content = str(b, "content");
            e.pics = imgs(b.get("iconPath"));
            e.matchDescription = match;
            e.logisticsService = logistics;
            e.serviceAttitude = service;
            e.score = Math.round((match + logistics + service) / 3f);
            e.createTime = now();
            made.add(e);
        }
        made.forEach(e -> {
            e.id = nextId();
            evaluations.put(e.id, e);
        });
        o.status = 4;
        o.evaluated = now();
        return "The evaluation has been published";
    }

    // ---------------------------------------------------------------- orders

    private static String statusName(int status) {
        return switch (status) {
            case 0 -> "Pending payment";
            case 1 -> "Awaiting shipment";
            case 2 -> "Awaiting receipt";
            case 3 -> "Awaiting evaluation";
            case 4 -> "Completed";
            case 10 -> "Cancelled";
            default -> "Finished";
        };
    }

    private Order myOrder(User u, String code) {
        Order o = orders.get(code);
        if (o == null || o.deleted || o.userId != u.generalUserId) throw refuse("Order not found");
        return o;
    }

    private Order newOrder(User u, int shopId, Address a, String code) {
        Order o = new Order();
        o.orderId = nextId();
        o.orderCode = code != null ? code
                : "P" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.orderId;
        o.userId = u.generalUserId;
        o.companyId = u.companyId;
        o.shopId = shopId;
        o.createdTime = now();
        if (a != null) receiver(o, a);
        return o;
    }

    private static void receiver(Order o, Address a) {
        o.userAddressId = a.id;
        o.receiverName = a.receiptName;
        o.receiverPhone = a.receiptPhone;
        o.receiverDetailAddress = a.receiptAddress;
        o.receiverProvince = a.province;
        o.receiverCity = a.city;
        o.receiverRegion = a.region;
    }

    private Item item(Goods g, Sku k, int qty, int type) {
        Item it = new Item();
        it.itemId = nextId();
        it.goodsId = g.goodsId;
        it.skuId = k.skuId;
        it.purchaseQuantity = qty;
        it.brandId = g.brandId;
        it.categoryId = g.categoryId;
        it.goodsName = g.goodsName;
        it.skuName = k.skuName;
        it.unitName = unitName(g);
        it.skuPrice = price(k, type);
        it.props = k.props;
        it.pic = k.pic;
        return it;
    }

    private static void total(Order o) {
        o.totalAmount = o.items.stream().map(it -> it.skuPrice.multiply(BigDecimal.valueOf(it.purchaseQuantity)))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        o.payAmount = o.totalAmount;
    }

    private void paid(Order o) {
        o.status = 1;
        o.toBeShipped = now();
        o.items.forEach(it -> skus.get(it.skuId).saleCount += it.purchaseQuantity);
    }

    private void cancel(Order o) {
        o.status = 10;
        o.cancelled = now();
        o.items.forEach(it -> skus.get(it.skuId).stock += it.purchaseQuantity);
    }

    /** Unpaid orders are cancelled when their payment window has passed. */
    private void expireOrders() {
        LocalDateTime limit = LocalDateTime.now().minusMinutes(PAY_MINUTES);
        for (Order o : orders.values()) if (o.status == 0 && parse(o.createdTime).isBefore(limit)) cancel(o);
    }

    private Object submitOrder(Req r) {
        User u = me(r);
        Company c = company(u);
        if (c.companyTypeId == 1)
            throw refuse("Prices are hidden for your company, so it cannot place orders. Please apply for membership first.");
        int payType = r.i("payType", 2);
        if (payType != 2 && payType != 5) throw refuse("This payment method is not supported");
        Address a = addresses.get(r.i("userAddressId", 0));
        if (a == null || a.userId != u.generalUserId) throw refuse("Please choose a delivery address");
        JsonArray groups = arr(r.obj(), "orderItemParam");
        Map<Sku, Integer> wanted = new LinkedHashMap<>();
        boolean special = false;
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement ge : groups) {
            JsonObject grp = ge.getAsJsonObject();
            for (JsonElement le : arr(grp, "orderGoodsSkuDtos")) {
                JsonObject l = le.getAsJsonObject();
                Goods g = goods.get(num(l, "goodsId"));
                Sku k = skus.get(num(l, "skuId"));
                if (g == null || k == null || goodsOfSku.get(k.skuId) != g || g.shopId != num(grp, "shopId"))
                    throw refuse("Some goods in this order are no longer on sale");
                int qty = num(l, "buyNum");
                if (qty <= 0) throw refuse("Please choose a quantity for " + g.goodsName);
                wanted.merge(k, qty, Integer::sum);
                special |= g.status == 1;
                total = total.add(price(k, c.companyTypeId).multiply(BigDecimal.valueOf(qty)));
            }
        }
        if (wanted.isEmpty()) throw refuse("There are no goods in this order");
        for (Map.Entry<Sku, Integer> w : wanted.entrySet())
            if (w.getKey().stock < w.getValue())
                throw refuse("Only " + w.getKey().stock + " left in stock of " + goodsOfSku.get(w.getKey().skuId).goodsName
                        + " (" + w.getKey().skuName + ")");
        if (special && r.s("projectName").isEmpty()) throw refuse("Please enter the project name");
        if (special && r.s("colourNumber").isEmpty()) throw refuse("Please enter the colour number");
        if (dec(r.s("totalAmount")).compareTo(total) != 0 || dec(r.s("payAmount")).compareTo(total) != 0)
            throw refuse("The order amount does not match the current prices (" + money(total) + "). Please refresh and try again.");
        if (payType == 2 && c.aliAccount.isEmpty()) throw refuse("Alipay has not been signed for your company yet");
        List<Order> made = new ArrayList<>();
        for (JsonElement ge : groups) {
            JsonObject grp = ge.getAsJsonObject();
            Order o = newOrder(u, num(grp, "shopId"), a, null);
            for (JsonElement le : arr(grp, "orderGoodsSkuDtos")) {
                JsonObject l = le.getAsJsonObject();
                Sku k = skus.get(num(l, "skuId"));
                o.items.add(item(goodsOfSku.get(k.skuId), k, num(l, "buyNum"), c.companyTypeId));
            }
            if (o.items.isEmpty()) continue;
            total(o);
            o.payType = payType;
            o.note = r.s("note");
            o.clientIp = r.s("clientIp");
            o.goodsStatus = special ? 1 : 0;
            o.projectName = special ? r.s("projectName") : "";
            o.colourNumber = special ? r.s("colourNumber") : "";
            made.add(o);
        }
        if (payType == 5) payByCredit(c, made); // refuses before anything is kept when credit is short
        for (Order o : made) {
            o.items.forEach(it -> skus.get(it.skuId).stock -= it.purchaseQuantity);
            orders.put(o.orderCode, o);
        }
        List<String> codes = made.stream().map(o -> o.orderCode).toList();
        return payType == 5 ? String.join(",", codes) : alipaySign("Order " + String.join(",", codes), "order", codes, total);
    }

    private Object payOrder(Req r) {
        User u = me(r);
        Order o = myOrder(u, r.q("orderCode"));
        if (o.status != 0) throw refuse("This order is not awaiting payment");
        if (dec(r.q("totalAmount")).compareTo(o.payAmount) != 0)
            throw refuse("The payment amount does not match the order amount (" + money(o.payAmount) + ")");
        Company c = companies.get(o.companyId);
        if (o.payType == 5) {
            payByCredit(c, List.of(o));
            return o.orderCode;
        }
        if (c.aliAccount.isEmpty()) throw refuse("Alipay has not been signed for your company yet");
        return alipaySign("Order " + o.orderCode, "order", List.of(o.orderCode), o.payAmount);
    }

    private List<Order> myOrders(User u) {
        return orders.values().stream().filter(o -> !o.deleted && o.userId == u.generalUserId)
                .sorted(Comparator.comparing((Order o) -> o.createdTime).thenComparingInt(o -> o.orderId).reversed()).toList();
    }

    private Object orderList(Req r) {
        String status = r.q("status"), name = r.q("goodsName").toLowerCase();
        List<Order> list = myOrders(me(r)).stream().filter(o -> status.isEmpty() || String.valueOf(o.status).equals(status))
                .filter(o -> name.isEmpty() || o.items.stream().anyMatch(it -> it.goodsName.toLowerCase().contains(name))).toList();
        return page(list, r, 10, this::orderView);
    }

    private Object orderCount(Req r) {
        User u = me(r);
        List<Order> list = myOrders(u);
        Function<Integer, String> n = s -> String.valueOf(list.stream().filter(o -> o.status == s).count());
        List<Application> apps = applications.values().stream().filter(a -> !a.deleted && a.userId == u.generalUserId).toList();
        return m("ordersNumber", list.size(), "pendingPayment", n.apply(0), "toBeShipped", n.apply(1),
                "toBeReceived", n.apply(2), "toBeEvaluated", n.apply(3), "receivedGoods", n.apply(4), "cancelled", n.apply(10),
                "afterSalesApplication", String.valueOf(apps.stream().filter(a -> a.afterSalesState == 0).count()),
                "afterSalesCompletion", String.valueOf(apps.stream().filter(a -> a.afterSalesState != 0).count()));
    }

    private Object editOrderStatus(Req r) {
        Order o = myOrder(me(r), r.s("orderCode"));
        String to = r.s("status");
        if (to.equals("10") && o.status == 0) cancel(o);
        else if (to.equals("3") && o.status == 2) {
            o.status = 3;
            o.receivedGoods = now();
        } else throw refuse("The order is \"" + statusName(o.status) + "\" and cannot be changed that way");
        return "The order has been updated";
    }

    private Object editOrderAddress(Req r) {
        User u = me(r);
        Order o = myOrder(u, r.s("orderCode"));
        if (o.status != 0 && o.status != 1) throw refuse("The delivery address can no longer be changed");
        receiver(o, myAddress(u, r.i("userAddressId", 0)));
        return "The delivery address has been changed";
    }

    private Object deleteOrder(Req r) {
        Order o = myOrder(me(r), r.s("orderCode"));
        if (o.status >= 1 && o.status <= 3) throw refuse("An order in progress cannot be deleted");
        if (o.status == 0) cancel(o);
        o.deleted = true;
        return "The order has been deleted";
    }

    private Object uninvoicedOrders(Req r) {
        String mon = r.q("paramDate");
        List<Order> list = myOrders(me(r)).stream().filter(o -> !o.invoiced && o.status >= 1 && o.status <= 4)
                .filter(o -> mon.isEmpty() || month(o.createdTime).equals(month(mon))).toList();
        return page(list, r, 10, this::orderView);
    }

    private Map<String, Object> orderView(Order o) {
        User u = users.get(o.userId);
        List<Map<String, Object>> items = map(o.items, it -> m("itemId", it.itemId, "orderCode", o.orderCode,
                "orderId", o.orderId, "shopId", o.shopId, "goodsId", it.goodsId, "goodsName", it.goodsName, "skuId", it.skuId,
                "skuName", it.skuName, "skuAttrsVals", it.props, "skuIconPath", List.of(it.pic),
                "goodsIconPath", json(List.of(it.pic)), "purchaseQuantity", it.purchaseQuantity, "skuPrice", it.skuPrice,
                "unitName", it.unitName, "brandId", String.valueOf(it.brandId), "categoryId", String.valueOf(it.categoryId),
                "totalAmount", money(it.skuPrice.multiply(BigDecimal.valueOf(it.purchaseQuantity))),
                "couponAmount", "0.00", "integrationAmount", "0.00"));
        Map<String, Object> v = m("orderId", o.orderId, "orderCode", o.orderCode, "companyId", o.companyId,
                "userId", o.userId, "userName", u.userName, "shopId", o.shopId, "shopName", shops.get(o.shopId).shopName,
                "status", o.status, "statusName", statusName(o.status), "createdTime", o.createdTime,
                "payAmount", money(o.payAmount), "totalAmount", money(o.totalAmount), "couponAmount", "0.00",
                "discountAmount", "0.00", "freightAmount", "0.00", "integrationAmount", "0.00", "promotionAmount", "0.00",
                "payType", o.payType, "sourceType", 1, "note", o.note, "receiverName", o.receiverName,
                "receiverPhone", o.receiverPhone, "receiverDetailAddress", o.receiverDetailAddress,
                "receiverProvince", o.receiverProvince, "receiverCity", o.receiverCity, "receiverRegion", o.receiverRegion,
                "toBeShipped", o.toBeShipped, "toBeReceived", o.toBeReceived, "receivedGoods", o.receivedGoods,
                "evaluated", o.evaluated, "cancelled", o.cancelled, "goodsStatus", o.goodsStatus,
                "projectName", o.projectName, "colourNumber", o.colourNumber, "invoiceOrNot", o.invoiced ? "1" : "0",
                "autoConfirmDay", 7, "orderItem", items, "orderItems", json(items));
        Application a = applications.get(o.orderCode);
        if (a != null && !a.deleted) {
            v.put("afterSalesState", a.afterSalesState);
            v.put("applicationType", a.applicationType);
            v.put("afterSalesApplication", a.afterSalesApplication);
            v.put("afterSalesCompletion", a.afterSalesCompletion);
        }
        return v;
    }

    // ---------------------------------------------------------------- after-sale

    private Application myApplication(User u, String code) {
        Application a = applications.get(code);
        if (a == null || a.deleted || a.userId != u.generalUserId) throw refuse("There is no after-sale application for this order");
        return a;
    }

    /** For a return, the goods go back to the shop's return address. */
    private void returnAddress(Application a, Order o) {
        ShopInfo s = shops.get(o.shopId);
        a.receiverName = s.contact;
        a.receiverPhone = s.contactNumber;
        a.receiverDetailAddress = s.address;
    }

    private Object apply(Req r) {
        User u = me(r);
        Order o = myOrder(u, r.s("orderCode"));
        Application old = applications.get(o.orderCode);
        if (old != null && !old.deleted) throw refuse("An after-sale application already exists for this order");
        int asked = r.i("applicationType", -1);
        Application a = new Application();
        a.applicationType = switch (asked) {
            case 0 -> 2;
            case 2 -> 3;
            case 1 -> 1;
            default -> throw refuse("Please choose the kind of after-sale service");
        };
        if (o.status < 1 || o.status > 4) throw refuse("This order has not been paid");
        if (a.applicationType != 2 && o.status < 2) throw refuse("The goods have not been shipped yet; you can ask for a refund");
        if (a.applicationType == 1) {
            a.exchangeReason = need(r, "exchangeReason", "Please choose the reason for the exchange");
            JsonElement goodsList = r.obj().get("exchangeGoods");
            if (goodsList == null || !goodsList.isJsonArray() || goodsList.getAsJsonArray().isEmpty())
                throw refuse("Please choose the goods to exchange");
            a.exchangeGoods = goodsList.toString();
            a.exchangeExplain = r.s("exchangeExplain");
            a.exchangeVoucherAddress = json(imgs(r.obj().get("exchangeVoucherAddress")));
            a.receiverName = need(r, "receiverName", "Please choose the delivery address for the new goods");
            a.receiverPhone = need(r, "receiverPhone", "Please choose the delivery address for the new goods");
            a.receiverDetailAddress = need(r, "receiverDetailAddress", "Please choose the delivery address for the new goods");
        } else {
            a.refundReason = need(r, "refundReason", "Please choose the reason for the refund");
            a.refundAmount = dec(r.s("refundAmount"));
            if (a.refundAmount.signum() <= 0) throw refuse("Please enter the refund amount");
            if (a.refundAmount.compareTo(o.payAmount) > 0)
                throw refuse("The refund amount cannot be more than the amount paid (" + money(o.payAmount) + ")");
            a.refundNote = r.s("refundNote");
            a.payVoucherAddress = json(imgs(r.obj().get("payVoucherAddress")));
        }
        a.applicationId = nextId();
        a.userId = u.generalUserId;
        a.orderCode = o.orderCode;
        a.afterSalesApplication = now();
        applications.put(a.orderCode, a);
        return "The after-sale application has been submitted";
    }

    private Map<String, Object> applicationView(Application a) {
        Order o = orders.get(a.orderCode);
        User u = users.get(a.userId);
        JsonElement ex = parseJson(a.exchangeGoods);
        return m("applicationId", a.applicationId, "applicationType", a.applicationType, "state", a.state,
                "afterSalesState", a.afterSalesState, "applicationResults", a.afterSalesState,
                "afterSalesApplication", a.afterSalesApplication, "afterSalesCompletion", a.afterSalesCompletion,
                "refundReason", a.refundReason, "refundNote", a.refundNote, "refundAmount", money(a.refundAmount),
                "totalAmount", a.applicationType == 1 ? money(o.totalAmount) : money(a.refundAmount),
                "payAmount", money(o.payAmount), "exchangeReason", a.exchangeReason, "exchangeExplain", a.exchangeExplain,
                "exchangeGoods", ex == null ? List.of() : ex, "exchangeVoucherAddress", a.exchangeVoucherAddress,
                "payVoucherAddress", a.payVoucherAddress, "reasonRejection", a.reasonRejection,
                "receiverName", a.receiverName, "receiverPhone", a.receiverPhone, "receiverDetailAddress", a.receiverDetailAddress,
                "logisticsCode", a.logisticsCode, "logisticsCompany", a.logisticsCompany,
                "logisticsDetailAddress", a.logisticsDetailAddress, "principalName", a.principalName,
                "principalPhone", a.principalPhone, "orderCode", a.orderCode, "shopId", o.shopId, "userId", a.userId,
                "userName", u.userName, "orderInfoState", String.valueOf(o.status), "orderInfoDetailVo", orderView(o),
                "platformAppealCause", a.platformAppealCause, "platformAppealVoucher", a.platformAppealVoucher);
    }

    private Object afterSaleOrders(Req r) {
        User u = me(r);
        List<Order> list = applications.values().stream().filter(a -> !a.deleted && a.userId == u.generalUserId)
                .sorted(Comparator.comparing((Application a) -> a.afterSalesApplication).reversed())
                .map(a -> orders.get(a.orderCode)).toList();
        return page(list, r, 10, this::orderView);
    }

    private Object applicationList(Req r) {
        User u = me(r);
        List<Application> list = applications.values().stream().filter(a -> !a.deleted && a.userId == u.generalUserId)
                .sorted(Comparator.comparing((Application a) -> a.afterSalesApplication).reversed()).toList();
        return page(list, r, 10, a -> {
            Map<String, Object> v = applicationView(a);
            v.remove("orderInfoDetailVo");
            v.put("exchangeGoods", a.exchangeGoods);
            v.put("shopId", orders.get(a.orderCode).shopId);
            return v;
        });
    }

    private Object appeal(Req r) {
        Application a = myApplication(me(r), r.s("orderCode"));
        if (a.afterSalesState != 2) throw refuse("Only a rejected application can be appealed");
        a.platformAppealCause = need(r, "platformAppealCause", "Please enter the reason for the appeal");
        List<Img> proof = imgs(parseJson(r.s("platformAppealVoucher")));
        if (proof.isEmpty()) throw refuse("Please upload pictures for the appeal");
        a.platformAppealVoucher = json(proof);
        a.afterSalesState = 0; // back to pending, now for the platform to review
        a.state = "1";
        a.afterSalesCompletion = "";
        return "The appeal has been submitted";
    }

    private Object addLogistics(Req r) {
        Application a = myApplication(me(r), r.s("orderCode"));
        if (!a.state.equals("2")) throw refuse("No return shipment is expected for this application");
        a.logisticsCode = need(r, "logisticsCode", "Please enter the tracking number");
        a.logisticsCompany = need(r, "logisticsCompany", "Please enter the logistics company");
        a.principalName = need(r, "principalName", "Please enter the sender's name");
        a.principalPhone = need(r, "principalPhone", "Please enter the sender's phone number");
        a.logisticsDetailAddress = need(r, "logisticsDetailAddress", "Please enter the sender's address");
        a.state = "3";
        return "The logistics information has been submitted";
    }

    private Object deleteApplication(Req r) {
        Application a = myApplication(me(r), r.s("orderCode"));
        if (a.afterSalesState <= 0) throw refuse("An application in progress cannot be deleted");
        a.deleted = true;
        return "The after-sale record has been deleted";
    }

    // ---------------------------------------------------------------- files

    private Img addFile(String name, String type, byte[] data) {
        FileRec f = new FileRec();
        f.id = nextId();
        f.name = name;
        f.type = type;
        f.data = data;
        files.put(f.id, f);
        Img img = new Img();
        img.pictureId = f.id;
        img.pictureName = name;
        img.pictureAddress = base + "/" + FILES + f.id + "/" + enc(name).replace("+", "%20");
        return img;
    }

    private Object upload(Req r) {
        StubServer.Part p = r.parts.get("file");
        if (p == null || p.data().length == 0) throw refuse("Please choose a file to upload");
        String original = p.fileName() == null || p.fileName().isBlank() ? "file" : p.fileName().replaceAll(".*[/\\\\]", "");
        String name = original;
        if ("true".equalsIgnoreCase(r.parts.containsKey("changeName") ? new String(r.parts.get("changeName").data(),
                StandardCharsets.UTF_8).trim() : "")) {
            int dot = original.lastIndexOf('.');
            name = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + hex(4)
                    + (dot >= 0 ? original.substring(dot) : "");
        }
        return addFile(name, p.type(), p.data());
    }

    private Object uploadToken(Req r) {
        me(r);
        String key = r.s("fileName");
        if (key.isEmpty()) throw refuse("The file name is missing");
        String token = hex(20);
        uploadTokens.put(token, key);
        return StubServer.GSON.toJson(m("uptoken", token,
                "bucket", StubServer.GSON.toJson(m("serverUrl", base + "/" + FILES))));
    }

    private Object file(Req r) {
        String[] parts = r.path.substring(FILES.length()).split("/");
        FileRec f;
        try {
            f = files.get(Integer.parseInt(parts[0]));
        } catch (NumberFormatException e) {
            f = null;
        }
        if (f == null) throw new Refusal(404, "File not found");
        String type = f.type == null || f.type.isBlank() || f.type.contains("*") ? sniff(f.data) : f.type;
        return new Raw(type, f.data);
    }

    private static String sniff(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 11 && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') return "image/webp";
        if (d.length > 3 && d[0] == '%' && d[1] == 'P' && d[2] == 'D' && d[3] == 'F') return "application/pdf";
        return "application/octet-stream";
    }

    /** A small striped PNG whose colours come from the name. */
    private static byte[] png(String name) {
        int w = 96, h = 96, hash = name.hashCode();
        int[] c = {70 + (hash & 0x7f), 70 + ((hash >> 8) & 0x7f), 70 + ((hash >> 16) & 0x7f)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) for (int v : c) raw.write(((x + y) / 16) % 2 == 0 ? v : Math.min(255, v + 60));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- helpers

    private int nextId() {
        return nextId++;
    }

    private static Refusal refuse(String message) {
        return new Refusal(1, message);
    }

    private static String need(Req r, String key, String message) {
        String v = r.s(key);
        if (v.isEmpty()) throw refuse(message);
        return v;
    }

    private static String mobile(String s) {
        if (!s.matches("1\\d{10}")) throw refuse("Please enter a valid mobile phone number");
        return s;
    }

    private static String password(String s) {
        if (!s.matches(".{6,16}")) throw refuse("The password must be 6 to 16 characters");
        return s;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static LocalDateTime parse(String s) {
        return LocalDateTime.parse(s, TIME);
    }

    /** "yyyy-MM" of a time or a month. */
    private static String month(String s) {
        return s.length() >= 7 ? s.substring(0, 7) : s;
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw refuse("Invalid amount: " + s);
        }
    }

    private static int num(JsonObject o, String key) {
        String v = str(o, key);
        try {
            return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw refuse("Invalid value for " + key);
        }
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static JsonElement parseJson(String s) {
        if (s == null || s.isBlank()) return null;
        try {
            return JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Images the app sent (a JSON array, or a JSON string holding one); those without an address are dropped. */
    private static List<Img> imgs(JsonElement e) {
        if (e != null && e.isJsonPrimitive()) e = parseJson(e.getAsString());
        List<Img> out = new ArrayList<>();
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement x : e.getAsJsonArray()) {
            if (!x.isJsonObject()) continue;
            Img img = StubServer.GSON.fromJson(x, Img.class);
            if (img.pictureAddress != null && !img.pictureAddress.isEmpty()) out.add(img);
        }
        return out;
    }

    private static String json(Object o) {
        return StubServer.GSON.toJson(o);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    private static <T> List<Map<String, Object>> map(Collection<T> list, Function<T, Map<String, Object>> view) {
        return list.stream().map(view).collect(Collectors.toList());
    }

    /** The app's BeanModel: pageNo, pageSize, pages, totalSize, records. */
    private static <T> Map<String, Object> page(List<T> all, Req r, int defSize, Function<T, Map<String, Object>> view) {
        int no = Math.max(1, r.qi("pageNo", 1)), size = Math.max(1, r.qi("pageSize", defSize));
        int total = all.size();
        List<T> rows = all.subList(Math.min(total, (no - 1) * size), Math.min(total, no * size));
        return m("pageNo", no, "pageSize", size, "pages", (total + size - 1) / size, "totalSize", total,
                "records", map(rows, view));
    }
}
