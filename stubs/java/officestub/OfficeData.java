// Stand-in for the office's SOAP web service, written for this project: its in-memory data,
// seeded at start and changed by the queries the app sends.
package officestub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfficeData {
    public static class User {
        public String login, password, owner, email, contactPhone;
        public boolean emailConfirmed = true;
        public final List<Account> accounts = new ArrayList<>();
    }

    public static class Node {
        public long id;
        public String name;
        public Node parent;
        public final List<Node> children = new ArrayList<>();
    }

    public static class Account {
        public String number, owner, company, type;
        public boolean closed;
        public Node apartment;
        public int rooms, floor, doorway;
        public double living, total;
        public final List<Resident> residents = new ArrayList<>();
        public final List<Absence> absences = new ArrayList<>();
        public final List<Service> services = new ArrayList<>();
        public final List<Meter> meters = new ArrayList<>();
        public final List<Accrual> accruals = new ArrayList<>();
        public final List<Payment> payments = new ArrayList<>();
    }

    public static class Resident {
        public long id;
        public String name, relation, kind;
        public LocalDate birth, from;
    }

    public static class Absence {
        public long id;
        public Resident resident;
        public String kind, comment;
        public LocalDate from, to;
    }

    public static class Service {
        public long id;
        public int code;
        public String name, type, provider, unit;
        public double rate, monthly;
        public LocalDate from, to;
        public boolean penalty;
    }

    public static class Meter {
        public long id;
        public String name, number, mark;
        public Service service;
        public LocalDate installed, checked, until;
        public final List<Reading> readings = new ArrayList<>();
    }

    public record Reading(LocalDateTime date, double value, String source) {}

    public record Accrual(YearMonth month, Service service, double sum) {}

    public record Payment(LocalDate date, Service service, double sum, String agent) {}

    // redirect: the prepay answer sends the bank's page as a link (urlRedirect) instead of the page itself (htmlPagePay); sbp: fast payments
    public record Agent(int id, String name, double min, double max, double rate, double minCom, double maxCom, boolean redirect, boolean sbp) {}

    public record Item(long id, String name, boolean active) {}

    public record Faq(String question, String answer, boolean show) {}

    public record Message(String kind, String account, String email, String type, String text) {}

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Account> accounts = new ArrayList<>();
    public final List<Node> areas = new ArrayList<>();
    public final Map<Long, Node> nodes = new LinkedHashMap<>();
    public final List<Agent> agents = List.of(new Agent(1, "Сбербанк", 10, 15000, 0.01, 1, 300, false, false),
            new Agent(2, "Банк ВТБ", 100, 50000, 0.008, 5, 500, true, false),
            new Agent(3, "Система быстрых платежей", 1, 100000, 0.004, 0, 100, true, true));
    public final List<Faq> faq = List.of(
            new Faq("Как передать показания приборов учёта?", "Откройте раздел «Показания», введите новые значения и нажмите «Отправить». Показания принимаются в дни, указанные в настройках личного кабинета.", true),
            new Faq("Когда оплата поступит на лицевой счёт?", "Платёж зачисляется на лицевой счёт в течение трёх рабочих дней.", true),
            new Faq("Как добавить лицевой счёт?", "В профиле нажмите «Добавить лицевой счёт», выберите адрес и введите номер лицевого счёта.", true),
            new Faq("Служебная запись", "Этот вопрос скрыт и не показывается в приложении.", false));
    public final List<Item> requestTypes = List.of(new Item(1, "Вопрос по начислениям", true), new Item(2, "Вопрос по оплате", true),
            new Item(3, "Показания приборов учёта", true), new Item(7, "Управляющая компания", true));
    public final List<String> appealTypes = List.of("Жалоба", "Предложение", "Благодарность", "Заявка на ремонт");
    public final List<Item> noticeCases = List.of(new Item(1, "Справка о начислениях и оплатах", true),
            new Item(2, "Справка об отсутствии задолженности", true), new Item(3, "Справка о составе семьи", false));
    public final List<Item> reportTypes = new ArrayList<>(List.of(new Item(1, "Единый платёжный документ", true), new Item(2, "Квитанция за коммунальные услуги", true)));
    public final List<Item> noticeSettings = List.of(new Item(1, "Полная форма", true), new Item(2, "Краткая форма", true));
    public final Map<String, String> settings = new LinkedHashMap<>(Map.of("FromDayCounterIndication", "1", "ToDayCounterIndication", "31"));
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, String> recoveredPasswords = new LinkedHashMap<>();
    // the payment pages of the agents that redirect, served at /Pay/N (N counts from 1)
    public final List<String> pages = new ArrayList<>();
    public long nextRequestId = 1000;

    public OfficeData() {
        LocalDate today = LocalDate.now();
        YearMonth first = YearMonth.now().minusMonths(6);
        Node vladimir = node(null, 1, "Владимир"), city = node(vladimir, 11, "г. Владимир");
        Node house10 = node(node(city, 111, "ул. Большая Московская"), 1111, "д. 10");
        Node house3 = node(node(city, 112, "ул. Мира"), 1121, "д. 3");
        Node kovrov = node(null, 2, "Ковров");
        Node house1 = node(node(node(kovrov, 21, "г. Ковров"), 211, "ул. Ленина"), 2111, "д. 1");

        Account main = account("1020304050", false, node(house10, 11111, "кв. 5"), "Иванов Иван Иванович", "ООО «Управляющая компания Владимир»", 3, 4, 2, 42.5, 64.3);
        Service upkeep = service(main, 1, 1, "Содержание жилого помещения", "Жилищная услуга", "ООО «Управляющая компания Владимир»", "м²", 25.50, 1639.65, null);
        Service water = service(main, 2, 2, "Холодное водоснабжение", "Коммунальная услуга", "МУП «Владимирводоканал»", "м³", 42.10, 378.90, null);
        Service power = service(main, 3, 3, "Электроснабжение", "Коммунальная услуга", "АО «ЭнергосбыТ Плюс»", "кВт·ч", 5.87, 880.50, null);
        service(main, 4, 4, "Вывоз ТКО", "Коммунальная услуга", "ООО «Хартия»", "чел.", 95.20, 285.60, first.plusMonths(2).atEndOfMonth());
        service(main, 5, 99, "Пени", "Пени", "ООО «Управляющая компания Владимир»", "руб.", 0, 12.40, null).penalty = true;
        bill(main, first, 6, 4);
        meter(main, 101, "Счётчик ХВС", "ХВ-123456", "Бетар СХВ-15", water, first, 100, 4.5);
        meter(main, 102, "Счётчик электроэнергии", "Э-778899", "Меркурий 201", power, first, 2000, 150);
        resident(main, 1, "Иванов Иван Иванович", LocalDate.of(1980, 5, 12), "Собственник");
        resident(main, 2, "Иванова Мария Петровна", LocalDate.of(1983, 9, 3), "Жена");
        Absence study = new Absence();
        study.id = 1;
        study.resident = resident(main, 3, "Иванов Пётр Иванович", LocalDate.of(2010, 2, 20), "Сын");
        study.kind = "Обучение";
        study.comment = "Учёба в другом городе";
        study.from = today.minusDays(30);
        study.to = today.plusDays(90);
        main.absences.add(study);

        Account second = account("1020304051", false, node(house3, 11211, "кв. 12"), "Иванова Анна Сергеевна", "ООО «УК Мира»", 1, 2, 1, 18.2, 32.6);
        service(second, 1, 1, "Содержание жилого помещения", "Жилищная услуга", "ООО «УК Мира»", "м²", 23.10, 753.06, null);
        meter(second, 201, "Счётчик электроэнергии", "Э-334455", "Меркурий 201",
                service(second, 2, 3, "Электроснабжение", "Коммунальная услуга", "АО «ЭнергосбыТ Плюс»", "кВт·ч", 5.87, 440.25, null), first, 5000, 120);
        bill(second, first, 6, 5);
        resident(second, 4, "Иванова Анна Сергеевна", LocalDate.of(1955, 11, 30), "Мать");

        Account closed = account("1020304099", true, node(house1, 21111, "кв. 1"), "Иванов Иван Иванович", "ООО «Ковров-Сервис»", 2, 1, 1, 30.4, 45.0);
        service(closed, 1, 1, "Содержание жилого помещения", "Жилищная услуга", "ООО «Ковров-Сервис»", "м²", 19.80, 891.00, first.plusMonths(2).atEndOfMonth());
        bill(closed, first, 3, 3);

        Account free = account("1020304060", false, node(house10, 11112, "кв. 7"), "Петров Сергей Николаевич", "ООО «Управляющая компания Владимир»", 2, 5, 2, 30.1, 48.7);
        service(free, 1, 1, "Содержание жилого помещения", "Жилищная услуга", "ООО «Управляющая компания Владимир»", "м²", 25.50, 1241.85, null);
        meter(free, 401, "Счётчик электроэнергии", "Э-556677", "Меркурий 201",
                service(free, 2, 3, "Электроснабжение", "Коммунальная услуга", "АО «ЭнергосбыТ Плюс»", "кВт·ч", 5.87, 610.48, null), first, 3000, 100);
        bill(free, first, 6, 5);
        resident(free, 5, "Петров Сергей Николаевич", LocalDate.of(1975, 7, 1), "Собственник");

        User user = new User();
        user.login = "79001234567";
        user.password = "123456";
        user.owner = "Иванов Иван Иванович";
        user.email = "ivanov@example.com";
        user.contactPhone = "89001112233";
        user.accounts.addAll(List.of(main, second, closed));
        users.put(user.login, user);
    }

    private Node node(Node parent, long id, String name) {
        Node node = new Node();
        node.id = id;
        node.name = name;
        node.parent = parent;
        if (parent == null) areas.add(node);
        else parent.children.add(node);
        nodes.put(id, node);
        return node;
    }

    private Account account(String number, boolean closed, Node apartment, String owner, String company, int rooms, int floor, int doorway, double living, double total) {
        Account account = new Account();
        account.number = number;
        account.closed = closed;
        account.apartment = apartment;
        account.owner = owner;
        account.company = company;
        account.type = "Отдельная квартира";
        account.rooms = rooms;
        account.floor = floor;
        account.doorway = doorway;
        account.living = living;
        account.total = total;
        accounts.add(account);
        return account;
    }

    private Service service(Account account, long id, int code, String name, String type, String provider, String unit, double rate, double monthly, LocalDate to) {
        Service service = new Service();
        service.id = id;
        service.code = code;
        service.name = name;
        service.type = type;
        service.provider = provider;
        service.unit = unit;
        service.rate = rate;
        service.monthly = monthly;
        service.from = LocalDate.of(2015, 1, 1);
        service.to = to;
        account.services.add(service);
        return service;
    }

    // Начисления за months месяцев с first; за первые paidMonths из них оплачено 15-го числа следующего месяца
    private void bill(Account account, YearMonth first, int months, int paidMonths) {
        for (int i = 0; i < months; i++) {
            YearMonth month = first.plusMonths(i);
            for (Service service : account.services) {
                if (service.to != null && service.to.isBefore(month.atDay(1)) || service.penalty && i < months - 2) continue;
                double sum = service.penalty ? service.monthly * (i - months + 3) : Math.round(service.monthly * (100 + 2 * i)) / 100.0;
                account.accruals.add(new Accrual(month, service, sum));
                if (i < paidMonths) account.payments.add(new Payment(month.plusMonths(1).atDay(15), service, sum, "Сбербанк"));
            }
        }
    }

    private void meter(Account account, long id, String name, String number, String mark, Service service, YearMonth first, double start, double step) {
        Meter meter = new Meter();
        meter.id = id;
        meter.name = name;
        meter.number = number;
        meter.mark = mark;
        meter.service = service;
        meter.installed = LocalDate.of(2019, 3, 15);
        meter.checked = LocalDate.of(2023, 3, 15);
        meter.until = LocalDate.of(2029, 3, 15);
        for (int i = 0; i < 6; i++)
            meter.readings.add(new Reading(first.plusMonths(i).atDay(20).atTime(10, 0), start + step * i, "Личный кабинет"));
        account.meters.add(meter);
    }

    private Resident resident(Account account, long id, String name, LocalDate birth, String relation) {
        Resident resident = new Resident();
        resident.id = id;
        resident.name = name;
        resident.birth = birth;
        resident.relation = relation;
        resident.kind = "Постоянная регистрация";
        resident.from = LocalDate.of(2015, 1, 1);
        account.residents.add(resident);
        return resident;
    }

    public Account account(String number) {
        return accounts.stream().filter(account -> account.number.equals(number)).findFirst().orElse(null);
    }
}
