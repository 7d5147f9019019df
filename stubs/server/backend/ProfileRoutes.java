// Part of the backend stand-in: the driver's file (profile, car, certificates, expired documents,
// registration status), the lists the forms pick from (cities, car brands and colours), the company
// and the login phone. Status: 0 new, 10 profile being filled, 100 profile and car sent (under
// review), 1000 approved (the review is the operator's).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProfileRoutes {

    private static final String[] PROFILE = {"avatar", "cityName", "cityId", "idCardFront", "idCardBack", "licencePhoto",
            "licenceBackPhoto", "name", "gender", "birthday", "address", "authority", "idCardExpiryTime",
            "licenceNationality", "licenceType", "licenceAcquireTime", "licenceExpiryTime", "invitationCode",
            "netLicencePhoto", "netLicenceIssueCityName", "netLicenceIssueTime", "netLicenceExpiryTime",
            "netLicenceIssueCityId", "netLicenceStartTime"};
    private static final String[] ROAD = {"roadPermitPhoto", "roadPermitExpiryTime", "roadPermitIssueTime",
            "roadPermitIssueCityId", "roadPermitIssueCityName", "roadPermitStartTime"};

    static void register(final Backend backend) {
        final JSONObject state = backend.state;

        // An uploaded photo (multipart part "img") is stored and served back by its URL.
        backend.route("v1/driver/regist/img", call -> {
            call.account();
            if (call.files.isEmpty()) {
                throw new Backend.Failure(400, "请选择图片");
            }
            byte[] image = call.files.values().iterator().next();
            return new JSONObject().put("url", backend.store(image, "img-" + call.param("type") + ".jpg"));
        });
        // No recognition service here: nothing is read from the photo, the form keeps what is typed.
        backend.route("v1/driver/regist/ocr", call -> {
            call.account();
            call.require("imageUrl");
            return new JSONObject();
        });

        backend.route("v1/driver/regist/modifyProfile", call -> {
            JSONObject driver = call.account().getJSONObject("driver");
            // The fields both profile forms send (RegisterMsgActivity and the older RegisteredTwoActivity).
            for (String name : new String[]{"cityId", "name", "idCard"}) {
                call.require(name);
            }
            copy(call, driver, PROFILE);
            driver.put("idCard", plain(call.param("idCard")))
                    .put("licenceNo", plain(call.param("licenceNo")))
                    .put("licenceArchiveNo", plain(call.param("licenceArchiveNo")))
                    .put("netLicenceNo", plain(call.param("netLicenceNo")));
            if (!call.param("netLicencePhoto").isEmpty()) {
                driver.put("netStatus", 1);
            }
            driver.put("status", Math.max(driver.optInt("status"), 10));
            return null;
        });

        // A car is known by its plate; it is bound to the account that registered it.
        backend.route("v1/driver/car/carStatus", call -> {
            String plate = plain(call.require("plateNumber"));
            JSONObject owner = carOwner(state, plate);
            return new JSONObject().put("isExist", owner != null).put("isBindDriver", owner != null)
                    .put("isDriverCancellation", owner != null && owner.optBoolean("closed"));
        });
        backend.route("v1/driver/car/info", call -> {
            JSONObject owner = carOwner(state, call.require("plateNumber"));
            if (owner == null) {
                throw new Backend.Failure(404, "车辆不存在");
            }
            return owner.getJSONObject("car");
        });
        // The registration's car: with the profile sent, the driver's file goes under review.
        backend.route("v1/driver/regist/modifyCar", call -> {
            JSONObject account = call.account();
            JSONObject car = carFrom(call, account.optJSONObject("car"));
            if (carOwner(state, car.getString("plateNumber")) != null && carOwner(state, car.getString("plateNumber")) != account) {
                throw new Backend.Failure(1201, "该车辆已经被其他司机占用");
            }
            copy(call, car, ROAD);
            car.put("roadPermitNo", plain(call.param("roadPermitNo")));
            if (!call.param("roadPermitPhoto").isEmpty()) {
                account.getJSONObject("driver").put("roadPermitStatus", 1);
            }
            account.put("car", car);
            JSONObject driver = account.getJSONObject("driver");
            if (driver.optInt("status") >= 10 && driver.optInt("status") < 100) {
                driver.put("status", 100);
            }
            return null;
        });
        // Changing the car of an approved driver: the new car waits for review beside the old one.
        backend.route("v1/driver/car/replaceApplyInfo", call -> {
            JSONObject account = call.account();
            JSONObject car = carFrom(call, new JSONObject());
            account.put("carApply", new JSONObject().put("applyStatus", 1).put("car", car).put("carValidMessage", ""));
            return new JSONObject().put("code", 0).put("message", "提交成功");
        });
        backend.route("v1/driver/car/replaceApplyStatus", call -> {
            JSONObject apply = call.account().optJSONObject("carApply");
            return apply == null ? new JSONObject().put("applyStatus", 0) : new JSONObject(apply.toString())
                    .put("carInfo", apply.getJSONObject("car").toString());
        });

        // Certificates: the network driver's licence ("net") and the car's road transport permit.
        backend.route("v1/driver/driver/driverNetCardInfo", call -> {
            JSONObject account = call.account();
            JSONObject driver = account.getJSONObject("driver");
            JSONObject car = account.optJSONObject("car") == null ? new JSONObject() : account.getJSONObject("car");
            JSONObject info = new JSONObject().put("netStatus", driver.optInt("netStatus"))
                    .put("roadPermitStatus", driver.optInt("roadPermitStatus"))
                    .put("netLicenceNo", driver.optString("netLicenceNo"))
                    .put("roadPermitNo", Aes.encrypt("AES_KEY_16_CHARS", car.optString("roadPermitNo")));
            for (String name : PROFILE) {
                if (name.startsWith("netLicence")) {
                    info.put(name, driver.optString(name));
                }
            }
            for (String name : ROAD) {
                info.put(name, car.optString(name));
            }
            return info;
        });
        backend.route("v1/driver/regist/modifyNetCard", call -> {
            JSONObject account = call.account();
            saveCertificates(call, account);
            return null;
        });
        // The road permit of a new car waiting for review goes with that car.
        backend.route("v1/driver/car/submitCertInfo", call -> {
            JSONObject account = call.account();
            JSONObject apply = account.optJSONObject("carApply");
            if (apply == null) {
                throw new Backend.Failure(404, "没有待审核的车辆");
            }
            copy(call, apply.getJSONObject("car"), ROAD);
            apply.getJSONObject("car").put("roadPermitNo", plain(call.require("roadPermitNo")));
            return null;
        });

        // Details a driver adds later (AddInformationActivity) and the home's profile prompt; infoStatus 1 asks for them.
        backend.route("v1/driver/driver/infoStatus", call -> {
            JSONObject account = call.account();
            JSONObject driver = account.getJSONObject("driver");
            JSONObject car = account.optJSONObject("car") == null ? new JSONObject() : account.getJSONObject("car");
            boolean missing = driver.optString("licenceArchiveNo").isEmpty() || car.optString("carVin").isEmpty();
            // The home's prompt: the profile still lacks an emergency contact.
            boolean noContact = driver.optString("emergencyContact").isEmpty();
            return new JSONObject().put("infoStatus", noContact || missing && driver.optInt("status") == 1000 ? 1 : 0)
                    .put("title", noContact ? "完善个人信息" : "补充资料").put("describe", noContact ? "请补充紧急联系人" : "请补充驾驶证和行驶证信息")
                    .put("licenceAcquireTime", driver.optString("licenceAcquireTime"))
                    .put("licenceArchiveNo", driver.optString("licenceArchiveNo"))
                    .put("driveLicenseRegisterTime", car.optString("driveLicenseRegisterTime"))
                    .put("driveLicenseIssueTime", car.optString("driveLicenseIssueTime"))
                    .put("carVin", car.optString("carVin")).put("mark", "");
        });
        backend.route("v1/driver/driver/updateSupplyInfo", call -> {
            JSONObject account = call.account();
            JSONObject car = account.optJSONObject("car");
            if (car == null) {
                throw new Backend.Failure(404, "请先登记车辆");
            }
            account.getJSONObject("driver").put("licenceAcquireTime", call.require("licenceAcquireTime"))
                    .put("licenceArchiveNo", plain(call.require("licenceArchiveNo")));
            car.put("driveLicenseRegisterTime", call.require("driveLicenseRegisterTime"))
                    .put("driveLicenseIssueTime", call.require("driveLicenseIssueTime"))
                    .put("carVin", plain(call.require("carVin")));
            return null;
        });

        // Expired documents ("expired" of the account: idCard, licence, insurance), each replaced
        // by a new one that waits for review (status 1) and no longer counts as expired.
        backend.route("v1/driver/merchant/expired/remind", call -> {
            JSONObject expired = expired(call.account());
            return new JSONObject().put("isIdCardExpired", expired.getJSONObject("idCard").optBoolean("expired"))
                    .put("isLicenceExpired", expired.getJSONObject("licence").optBoolean("expired"))
                    .put("isInsuranceExpired", expired.getJSONObject("insurance").optBoolean("expired"));
        });
        backend.route("v1/driver/merchant/expired/info", call -> {
            JSONObject expired = expired(call.account());
            JSONObject info = new JSONObject();
            for (String kind : "2".equals(call.require("certificateType")) ? new String[]{"insurance"} : new String[]{"idCard", "licence"}) {
                JSONObject document = expired.getJSONObject(kind);
                for (java.util.Iterator<String> names = document.keys(); names.hasNext(); ) {
                    String name = names.next();
                    info.put(name, document.get(name));
                }
            }
            return info;
        });
        backend.route("v1/driver/merchant/expired/update", call -> {
            JSONObject expired = expired(call.account());
            String kind = call.params.containsKey("newIdCardFront") ? "idCard"
                    : call.params.containsKey("newLicencePhoto") ? "licence" : "insurance";
            String prefix = "new" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
            JSONObject document = expired.getJSONObject(kind);
            for (String name : call.params.keySet()) {
                if (name.startsWith(prefix)) {
                    if (call.param(name).isEmpty()) {
                        throw new Backend.Failure(400, "请上传" + ("idCard".equals(kind) ? "身份证" : "licence".equals(kind) ? "驾驶证" : "保险单"));
                    }
                    document.put(name, call.param(name));
                }
            }
            document.put(kind + "Status", 1).put("expired", false);
            return null;
        });

        backend.route("v1/resource/city/list", call -> state.getJSONArray("cities"));
        backend.route("v1/resource/car/brandList", call -> {
            JSONArray brands = new JSONArray();
            for (int i = 0; i < state.getJSONArray("carBrands").length(); i++) {
                JSONObject brand = state.getJSONArray("carBrands").getJSONObject(i);
                brands.put(new JSONObject().put("id", brand.getString("id")).put("name", brand.getString("name")));
            }
            return brands;
        });
        backend.route("v1/resource/car/modelList", call -> {
            JSONObject brand = backend.find("carBrands", "id", call.require("brandId"));
            JSONArray models = new JSONArray();
            for (int i = 0; brand != null && i < brand.getJSONArray("models").length(); i++) {
                models.put(new JSONObject().put("name", brand.getJSONArray("models").getString(i)));
            }
            return models;
        });
        backend.route("v1/resource/car/colorList", call -> state.getJSONArray("carColors"));
        backend.route("v1/resource/faq/unregisterList", call -> state.getJSONArray("unregisterFaq"));

        // The login phone: the new phone's SMS code proves it, then it replaces the old one.
        backend.route("v1/driver/regist/getCode", call -> {
            call.account();
            String phone = plain(call.require("phone"));
            if (backend.find("accounts", "phone", phone) != null) {
                throw new Backend.Failure(1006, "该手机号已注册");
            }
            String code = backend.newCode(6);
            backend.smsCodes.put(phone, code);
            backend.log("SMS code for " + phone + ": " + code);
            return null;
        });
        backend.route("v1/driver/regist/modifyCellphone", call -> {
            JSONObject account = call.account();
            String phone = plain(call.require("phone"));
            if (!call.require("code").equals(backend.smsCodes.get(phone))) {
                throw new Backend.Failure(1001, "验证码错误");
            }
            backend.smsCodes.remove(phone);
            account.put("phone", phone);
            backend.endSessionsOf(account.getString("id"));
            return null;
        });

        // The older login and sign-up screens ask an SMS code without an image code: type 12 to
        // log in (the phone has an account), 11 to register (it has none). // also: area login
        backend.route("capi/v1/driver/oauth/getCode", call -> {
            String phone = Aes.decryptPhone(call.require("phone"), "AES_KEY_16_BYTES", "AES_KEY_16_CHARS");
            boolean known = backend.find("accounts", "phone", phone) != null;
            if ("11".equals(call.param("type")) == known) {
                throw new Backend.Failure(1006, known ? "该手机号已注册" : "该手机号未注册");
            }
            String code = backend.newCode(6);
            backend.smsCodes.put(phone, code);
            backend.log("SMS code for " + phone + ": " + code);
            return null;
        });

        // The leasing company: an invitation code names another company of the seed.
        backend.route("v1/driver/merchant/leasing/change", call -> {
            JSONObject driver = call.account().getJSONObject("driver");
            JSONObject company = backend.find("accounts", "invitationCode", call.require("invitationCode"));
            if (company == null) {
                throw new Backend.Failure(404, "邀请码不存在");
            }
            driver.put("merchantCode", company.getJSONObject("company").getString("merchantCode"));
            return null;
        });
    }

    /** The company of the driver, in the form CompanyActivity reads (driverInfo's merchantInfo). */
    static JSONObject merchantInfo(Backend backend, JSONObject driver) throws Exception {
        JSONObject company = backend.find("accounts", "type", "2");
        JSONArray accounts = backend.state.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject candidate = accounts.getJSONObject(i).optJSONObject("company");
            if (candidate != null && candidate.optString("merchantCode").equals(driver.optString("merchantCode"))) {
                company = accounts.getJSONObject(i);
            }
        }
        JSONObject info = company.getJSONObject("company");
        return new JSONObject().put("companyName", info.optString("companyName")).put("name", info.optString("contact"))
                .put("cellphone", Aes.encrypt("AES_KEY_16_CHARS", company.getString("phone"))).put("isModify", true);
    }

    private static void copy(Backend.Call call, JSONObject to, String[] names) throws Exception {
        for (String name : names) {
            if (call.params.containsKey(name)) {
                to.put(name, call.param(name));
            }
        }
    }

    private static JSONObject carFrom(Backend.Call call, JSONObject car) throws Exception {
        car = car == null ? new JSONObject() : car;
        for (String name : new String[]{"carBrand", "carModel", "carColor", "seatNumber"}) {
            call.require(name);
        }
        copy(call, car, new String[]{"carBrand", "carModel", "carColor", "seatNumber", "mileage", "carDimension",
                "carSweptVolume", "driveLicenseIssueTime", "driveLicenseRegisterTime", "carOwner", "insuranceExpiryTime",
                "insurancePhoto", "driveLicensePhoto", "carPhoto"});
        return car.put("plateNumber", plain(call.require("plateNumber")))
                .put("carVin", plain(call.param("carVin")))
                .put("carEngineNo", plain(call.param("carEngineNo")))
                .put("brand", call.param("carBrand")).put("model", call.param("carModel")).put("color", call.param("carColor"));
    }

    private static JSONObject carOwner(JSONObject state, String plate) throws Exception {
        JSONArray accounts = state.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject car = accounts.getJSONObject(i).optJSONObject("car");
            if (car != null && plate.equalsIgnoreCase(car.optString("plateNumber"))) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private static void saveCertificates(Backend.Call call, JSONObject account) throws Exception {
        JSONObject driver = account.getJSONObject("driver");
        if (call.params.containsKey("netLicencePhoto") && !call.param("netLicencePhoto").isEmpty()) {
            copy(call, driver, PROFILE);
            driver.put("netLicenceNo", plain(call.require("netLicenceNo")))
                    .put("netStatus", 1).put("netValidMessage", "");
        }
        if (call.params.containsKey("roadPermitPhoto") && !call.param("roadPermitPhoto").isEmpty()) {
            JSONObject car = account.optJSONObject("car");
            if (car == null) {
                throw new Backend.Failure(404, "请先登记车辆");
            }
            copy(call, car, ROAD);
            car.put("roadPermitNo", plain(call.require("roadPermitNo")));
            driver.put("roadPermitStatus", 1).put("roadPermitValidMessage", "");
        }
    }

    /** A number field as its callers send it: AES under one of their keys, or plain. */
    private static String plain(String value) {
        for (String key : new String[]{"YOUR_AES_KEY_16B", "AES_KEY_16_CHARS"}) {
            try {
                return Aes.decrypt(key, value);
            } catch (Exception plainOrOtherKey) {
                // try the next key
            }
        }
        return value;
    }

    private static JSONObject expired(JSONObject account) throws Exception {
        JSONObject expired = account.optJSONObject("expired");
        if (expired == null) {
            expired = new JSONObject();
            account.put("expired", expired);
        }
        for (String kind : new String[]{"idCard", "licence", "insurance"}) {
            if (!expired.has(kind)) {
                expired.put(kind, new JSONObject().put(kind + "Status", 2));
            }
        }
        return expired;
    }
}
