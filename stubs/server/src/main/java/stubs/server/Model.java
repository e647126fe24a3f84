// Stand-in for the shop's REST server: the records it keeps in memory. Field names follow the app's
// beans where a record is also read from seed.json; what the app gets back is built in Shop.java.
package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Model {
    private Model() {
    }

    /** An image as the app's ServerImg. */
    static final class Img {
        String pictureAddress = "";
        int pictureId;
        int parentId;
        String pictureName = "";
    }

    static final class FileRec {
        int id;
        String name;
        String type;
        byte[] data;
    }

    static final class Company {
        int companyId;
        String companyName = "", shortName = "", address = "", legalPerson = "", creditCode = "", phoneNumber = "";
        int companyTypeId = 1; // 1 prices hidden, 2 member price, 3 stockholder price
        String aliAccount = ""; // set by Alipay signing; empty = not signed
        String path = ""; // business licence (JSON of one ServerImg)
        String creditStatus = "0"; // "1" = credit line open
        BigDecimal creditCount = BigDecimal.ZERO;
        String createdTime = "";
        String authUrl = ""; // last Alipay authorisation URL handed out
    }

    static final class User {
        int generalUserId, companyId;
        int roleType = 2; // 1 company administrator, 2 member
        String userName = "", mobile = "", passwd = "", avatar = "", createdTime = "";
        boolean deleted;
    }

    static final class ShopInfo {
        int shopId, proprietary, browseNumber;
        String shopName = "", loge = "", address = "", contact = "", contactNumber = "", createdTime = "";
        int adminId;
        String adminName = "", adminPhone = "";
    }

    static final class Brand {
        int brandId;
        String brandName = "", logo = "";
    }

    static final class Category {
        int categoryId;
        String categoryName = "";
    }

    static final class Unit {
        int unitId;
        String unitName = "";
    }

    static final class Partition {
        int partitionId, sort;
        String partitionName = "", picture = "";
    }

    static final class Advert {
        int id;
        String advertName = "", picture = "", jumpUrl = "";
    }

    static final class Goods {
        int goodsId, shopId, brandId, categoryId, unitId, sort, virtualSales;
        int status; // 1 = special goods (project name and colour number needed)
        boolean recommended;
        List<Integer> partitions = new ArrayList<>();
        String goodsName = "", goodsTitle = "", decript = "", createdTime = "";
        List<String> images = new ArrayList<>();
        List<Map<String, String>> params = new ArrayList<>();
        List<Sku> skus = new ArrayList<>();
        transient List<Img> pics = new ArrayList<>();
    }

    static final class Sku {
        int skuId, stock, saleCount;
        String skuName = "", image = "";
        List<Map<String, Map<String, String>>> props = new ArrayList<>();
        BigDecimal salesPrice = BigDecimal.ZERO, memberPrice = BigDecimal.ZERO, stockholderPrice = BigDecimal.ZERO;
        transient Img pic;
    }

    static final class Province {
        int provinceId;
        String provinceName = "";
        List<City> cities = new ArrayList<>();
    }

    static final class City {
        int cityId;
        String cityName = "";
        List<Region> regions = new ArrayList<>();
    }

    static final class Region {
        int regionId;
        String regionName = "";
        List<Street> streets = new ArrayList<>();
    }

    static final class Street {
        int streetId;
        String streetName = "";
    }

    static final class Address {
        int id, userId, isDefault;
        String receiptName = "", receiptPhone = "", province = "", city = "", region = "", street = "", receiptAddress = "";
        String detail = ""; // seed only: the part after the region names
        String createdTime = "";
    }

    static final class Order {
        String orderCode;
        int orderId, userId, companyId, shopId, status, payType, userAddressId, goodsStatus;
        BigDecimal payAmount = BigDecimal.ZERO, totalAmount = BigDecimal.ZERO;
        String note = "", projectName = "", colourNumber = "", clientIp = "";
        String createdTime = "", toBeShipped = "", toBeReceived = "", receivedGoods = "", evaluated = "", cancelled = "";
        String receiverName = "", receiverPhone = "", receiverDetailAddress = "", receiverProvince = "", receiverCity = "",
                receiverRegion = "";
        List<Item> items = new ArrayList<>();
        List<Line> lines = new ArrayList<>(); // seed only: what was bought
        boolean deleted, invoiced;
    }

    static final class Line {
        int skuId, qty;
    }

    static final class Item {
        int itemId, goodsId, skuId, purchaseQuantity, brandId, categoryId;
        String goodsName = "", skuName = "", unitName = "";
        BigDecimal skuPrice = BigDecimal.ZERO;
        List<Map<String, Map<String, String>>> props = new ArrayList<>();
        Img pic;
    }

    /** An after-sale application, one per order. applicationType as the list shows it: 1 exchange, 2 refund, 3 return. */
    static final class Application {
        int applicationId, userId, applicationType;
        String orderCode = "";
        String state = "1"; // 1 pending, 2 goods to be sent back, 3 merchant refunding, 4 done, 5 closed
        int afterSalesState; // 0 pending, 1 success, 2 rejected (appeal allowed), 6 closed
        String refundReason = "", refundNote = "", exchangeReason = "", exchangeExplain = "", reasonRejection = "";
        BigDecimal refundAmount = BigDecimal.ZERO;
        String payVoucherAddress = "[]", exchangeVoucherAddress = "[]", exchangeGoods = "[]";
        String receiverName = "", receiverPhone = "", receiverDetailAddress = "";
        String logisticsCode = "", logisticsCompany = "", logisticsDetailAddress = "", principalName = "", principalPhone = "";
        String platformAppealCause = "", platformAppealVoucher = "";
        String afterSalesApplication = "", afterSalesCompletion = "";
        boolean deleted;
    }

    static final class Evaluation {
        int id, goodsId, userId, score, views;
        int matchDescription = 5, logisticsService = 5, serviceAttitude = 5;
        String orderCode = "", content = "", createTime = "";
        List<String> images = new ArrayList<>(); // seed only
        List<Reply> replies = new ArrayList<>();
        transient List<Img> pics = new ArrayList<>();
    }

    static final class Reply {
        int id, userId;
        String content = "", createTime = "";
    }

    static final class InvoiceTitle {
        int id, userId, isDefault;
        String titleName = "", titleType = "1", taxNo = "", bankName = "", bankAccount = "", address = "", telephone = "",
                sendAddress = "", sendEmail = "", createdTime = "";
        boolean deleted;
    }

    static final class Invoice {
        int id, userId, companyId, titileId, invoiceType, invoiceContent = 1;
        int status; // 0 applied, 1 issued
        BigDecimal invoiceAmount = BigDecimal.ZERO, orderAmount = BigDecimal.ZERO;
        List<String> orderCodes = new ArrayList<>();
        String invoicePath = "", picture = "", sendAddress = "", sendEmail = "", createdTime = "";
    }

    /**
     * One line of a company's credit ledger. itemType: 2 credit purchase awaiting repayment, 4 the same
     * past its due time, 1 credit purchase repaid, 3 the repayment of it.
     */
    static final class CreditItem {
        int id, companyId, itemType;
        String itemOrder = "", orderCode = "", shopName = "";
        BigDecimal creditCount;
        String createdTime = "", creditPayTime = "", dueTime = "", paidPayTime = "";
    }

    /** A payment handed to Alipay; it stays unpaid (no notification ever reaches this stand-in). */
    static final class Payment {
        String tradeNo, kind, status, createdTime;
        List<String> refs;
        BigDecimal amount;
    }

    static final class Seed {
        List<Company> companies = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<ShopInfo> shops = new ArrayList<>();
        List<Brand> brands = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Unit> units = new ArrayList<>();
        List<Partition> partitions = new ArrayList<>();
        List<Advert> adverts = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        Map<String, List<String>> config;
        List<Province> provinces = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Application> applications = new ArrayList<>();
        List<Evaluation> evaluations = new ArrayList<>();
        List<InvoiceTitle> invoiceTitles = new ArrayList<>();
        List<Invoice> invoices = new ArrayList<>();
        List<CreditItem> creditItems = new ArrayList<>();
    }
}
