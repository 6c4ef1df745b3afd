/**
 * Holds the game's Russian interface strings and builds each mission's hint messages as TextPager
 * widgets. initTexts fills the label fields, the credits, instruction and mission-name arrays and
 * one objective widget. setMission(id) builds a new hint array for missions 0 to 8 and resets a
 * cursor that nextHint moves forward by one entry per call. Three private factories size and place
 * each widget from GameView's view size and font at the moment it is created, and they differ in
 * vertical offset, line count and style. initTexts must run before the text fields are read, and
 * setMission before nextHint is called.
 */
public final class GameTexts {

    private int hintIndex; //* The current hint in the hint array */
    /**
     * Public and null until the first setMission call, which replaces the whole array rather than
     * editing it in place.
     */
    public TextPager[] hints;

    public String startGameLabel;
    public String continueLabel;
    public String settingsLabel;
    public String helpLabel;
    public String infoLabel;
    public String moreGamesLabel;
    public String menuLabel;
    public String loadGameLabel;
    public String exitLabel;
    public String soundLabel;
    public String vibroLabel;
    public String minimapLabel;
    public String yesLabel;
    public String noLabel;
    public String okLabel;
    public String backLabel;
    public String yesShortLabel;
    public String playAgainLabel;
    public String offLabel;
    public String resumeLabel;
    public String pauseLabel;

    public String quitLabel;
    public String quitPrompt;
    public String soundPrompt;
    public String newGamePrompt;

    public String taskDoneText;
    public String allTasksDoneText;
    public String whatNextText;
    public String mapLabel;
    public String menuTitle;
    public String chooseTaskText;
    /**
     * Unlike the plain string fields, this is a widget that createTitle builds when initTexts
     * runs.
     */
    public TextPager objectiveBlock;

    public String centerKeyHint;

    public String gameOverText;
    public String missionCompleteText;


    public String[] creditsLines;

    public String[] instructionLines;

    public String[] missionNames;

    public String[] englishTitles;

    /**
     * Every field stays null after construction: text fields until initTexts runs, and hints until
     * setMission runs.
     */
    public GameTexts()
    {
    }

    /**
     * Returns the next hint of the current mission and advances the cursor. Once the list is used
     * up it returns null on every call until setMission() resets it. It needs setMission() to have
     * been called first, because hints starts out null.
     */
    public final TextPager nextHint() {
        // The cursor stops at hints.length instead of moving past it. With mission 4's one-entry
        // list, the first call returns entry 0 and sets hintIndex to 1. After that, 1 < 1 is
        // false, so every later call returns null.
        if (hintIndex < hints.length) {
            return hints[hintIndex++];
        }
        return null;
    }

    /**
     * Reassigns every text field on each call. createTitle reads GameView.viewHeight, viewWidth
     * and font here, so those must already be set, and objectiveBlock keeps the sizes that held at
     * this moment.
     */
    public final void initTexts()
    {

        /**Widget labels*/

        startGameLabel = "Начать игру";
        continueLabel = "Подолж.";
        settingsLabel = "Параметры";
        helpLabel = "Помощь";
        infoLabel = "Инфо";
        menuLabel = "Меню";
        loadGameLabel = "Загрузить игру";
        exitLabel = "Выход";
        soundLabel = "Звук";
        vibroLabel = "Вибро";
        minimapLabel = "Миникарта";
        // The trailing spaces here and the leading spaces in the next value are part of the
        // strings, so their lengths and any widths measured from them include the padding.
        yesLabel = "Да       ";
        noLabel = "       Нет";
        okLabel = "ОК";
        backLabel = "Назад";
        yesShortLabel = "Да";
        playAgainLabel = "Еще раз";
        offLabel = "Выкл.";
        resumeLabel = "Продолж.";
        pauseLabel = "Пауза";
        quitLabel = "Выход";
        quitPrompt = "Хочшь покинуть игру?";
        soundPrompt = "Активир. звук?";
        newGamePrompt = "Начать нов. игру?";
        taskDoneText = "Задание выполнено.";
        allTasksDoneText = "Все задания выполнены.";
        whatNextText = "Дальше?";

        mapLabel =  "Карта";
        menuTitle = "Меню";
        chooseTaskText = "Выбери задание";
        objectiveBlock = createTitle("Цель: доберись до выхода.");
        centerKeyHint =
                "Жми центр. кнопку чтобы начать.";

        // Empty strings are entries in their own right, so they count toward the array length like
        // any text line.
        creditsLines = new String[]{
                "Создатели",
                "",
                "",
                "Продюсер:",
                "Антон",
                "",
                "Дизайн Игры:",
                "Антон",
                "Борис",
                "Виктор",
                "",
                " Программирование:",
                "Борис(вед.)",
                "Глеб",
                "",
                "",
                "Худ.:",
                "Антон",
                "Денис",
                "",
                "Звук. эф.:",
                "Егор",
                "",
                "Маркетинг:",
                "Женя",
                "Отдел контр.",
                "",
                "качества:",
                "ТестЛаб",
                "",
                "Версия",
                "1.0.0"};

        // Two of these lines repeat, word for word, hints built separately in setMission case 0,
        // so editing one copy does not change the other.
        instructionLines = new String[]{
                "Чтобы сохранит мировой порядок, РедФокс отправился на секрет. базу исследовать кримин. оружие",
                "",
                "Инструкции",
                "",
                "Игрок должен постараться избежать обнаружения и выпол. все задания",
                "",
                "Ускоренное биение сердца означ., что ты вошел в зону охраны.",
                "",
                "Восклиц. знак над твоей головой означает, что рядом нах. предмет, который можно использовать.",
                "",
                "Красный квадрат показ., что тебя обнаруж. охранник. Если ты вовремя не скроешься, задание будет провалено.",
                "",
                "Как играть",
                "",
                "1. Для перемещения жми клав. направления.",
                "",
                "2. Чтобы тебя не обнаружили, скользи вдоль стены.",
                "",
                "3. Жми центр. клав. или 5 когда ты возле стены, чтобы привл. вним. охранника.",
                "",
                "4. Жми 0, чтобы выбрать, установить и взорвать бомбу C4",
                "",
                "5. Чтобы посм. карту, жми клавишу *."};

        // Nine entries, the same count as the mission cases 0 to 8 that setMission handles, so
        // adding a mission means extending both places.
        missionNames = new String[]{
                "Миссия 1: Внедрение",
                "Миссия 2: Первый Бой",
                "Миссия 3: Углубляясь",
                "Миссия 4: Взрыватель",
                "Миссия 5: Жестокий Бой",
                "Миссия 6: Жизнь и Смерть",
                "Миссия 7: Криминальное Оружие",
                "Миссия 8: Бесстрашие",
                "Миссия 9: Победа"};

        // The length 5 matches the five assignments below. A larger array would leave its extra
        // slots null.
        englishTitles = new String[5];

        englishTitles[0] = "ULTRA CHALLENGE TO YOUR BRAIN";
        englishTitles[1] = "A DOG'S ADVENTURE";
        englishTitles[2] = "TO BE A KNIGHT? RAISE YOUR BLADE";
        englishTitles[3] = "press CENTER key to visit ……";
        englishTitles[4] = "";

        gameOverText = "Конец игры";

        missionCompleteText = "Миссия выполнена";

        moreGamesLabel = "Больше игр";
    }

    /**
     * Places the title 40 above the bottom of the view. The fixed 10 passed here is the
     * counterpart of the value that the two factories below derive from the font height.
     */
    private static TextPager createTitle(String text) {
        TextPager title;
        (title = new TextPager(text, 3, GameView.viewHeight - 40, GameView.viewWidth - 6, GameView.font.getHeight(), 10, GameView.font)).setStyle( (byte)3, 0xaaaaaa, -1, 0);
        return title;
    }

    /**
     * The line count comes from integer division of 40 by the font height. A 12-pixel font gives
     * 3, a 16-pixel font gives 2, any height above 40 gives 0, and a height of 0 throws
     * ArithmeticException.
     */
    private static TextPager createHint(String text) {
        TextPager hint;
        (hint = new TextPager(text, 3, GameView.viewHeight - 80, GameView.viewWidth - 6, GameView.font.getHeight(), 40/GameView.font.getHeight(), GameView.font) ).setStyle( (byte)0, 0x61af9a, -1, 0);
        return hint;
    }


    /**
     * Sits 87 above the bottom against 80 for hints and divides 80 by the font height, so a
     * 12-pixel font gives 6. It passes its own setStyle values, unlike createHint.
     */
    private static TextPager createWarning(String text) {
        TextPager warning;
        (warning = new TextPager(text, 3, GameView.viewHeight - 87, GameView.viewWidth - 6, GameView.font.getHeight(), 80/GameView.font.getHeight(), GameView.font) ).setStyle( (byte)3, 0x61af9a, 0x152931, 0);
        return warning;
    }

    /**
     * Replaces the hint widgets with the fixed list for the given mission and restarts nextHint()
     * at the first entry. Each mission's hints are stored in the order nextHint() hands them out,
     * so reordering entries in a case changes which message is shown at each step. A missionID
     * outside 0..8 leaves hints null, and a later nextHint() call then throws
     * NullPointerException.
     */
    public final void setMission(int missionID) {
        // The cursor is reset before the array is swapped, so the first nextHint() after a mission
        // change always reads entry 0 of the new list.
        hintIndex = 0;
        // Clears the old array's slots before dropping it, so any code still holding the old array
        // through this public field sees nulls rather than the previous mission's widgets.
        if(hints != null)
        {
            for (int i = 0; i < hints.length; ++i) {
                hints[i] = null;
            }
        }
        // hints stays null while the new list is built. If a factory throws part way through, the
        // field is left null and nextHint fails.
        hints = null;
        TextPager[] list = null;

        switch (missionID) {
            case 0:
                // Each array size must equal the highest index filled plus one. An unfilled slot
                // would make nextHint return null, which a caller cannot tell apart from the end
                // of the list.
                list = new TextPager[10];
                // The factory chosen for each entry decides its placement, height and style, so
                // switching an entry between createHint and createWarning moves and restyles that
                // message.
                list[0] = createHint("Ты не можешь использовать лестницу.");
                list[1] = createWarning("Иди к левой стене, чтобы прижаться к ней спиной.");
                list[2] = createWarning("Жми клав. направления, чтобы продвиг. по узким переходам.");
                list[3] = createWarning("Жми  5 или центр. кнопку, чтобы активировать выключатель и открыть дверь.");
                list[4] = createWarning("Жми  5 или центр. кнопку, чтобы стучать по стене.");
                list[5] = createWarning("Жми 5 или центр. кнопку, чтобы убить охранника.");
                list[6] = createHint("Добро пожаловать, мой друг. Здесь начинается поиск твоей Цели: Криминального Оружия. Чтобы помочь тебе достичь цели как можно лучше, начнем программу тренировки.");
                list[7] = createWarning("Восклиц. знак над твоей головой означает, что рядом нах. предмет, который можно использовать.");
                list[8] = createWarning("Ускоренное биение сердца означ., что ты вошел в зону охраны.");
                list[9] = createWarning("Осторожно с охранниками поблизости.");
                break;
            case 1:
                list = new TextPager[10];
                list[0] = createHint("Ты ничего не находишь.");
                list[1] = createHint("Находишь карточку доступа.");
                list[2] = createHint("Нужно активировать переключатель.");
                // Same text as objectiveBlock, but built as a hint, so it uses the hint offset and
                // style instead of the title's.
                list[3] = createHint("Цель: доберись до выхода.");
                list[4] = createWarning("Жми 0, чтобы установить бомбу; снова жми 0, чтобы ее взорвать.");
                list[5] = createWarning("Жми клавиши направления, чтобы толкать ящик.");
                list[6] = createWarning("Жми 5 или центр. кнопку, чтобы искать объект.");
                list[7] = createWarning("Жми 5 или центр. кнопку, чтобы активировать переключатель, когда у тебя будет карточка доступа.");
                list[8] = createHint("Ты ничего не находишь.");
                list[9] = createHint("Тебе нужна карточка доступа.");
                break;
            case 2:
                // Three entries, so the fourth nextHint call after setMission(2) returns null.
                list = new TextPager[3];
                list[0] = createWarning("Ударь по ближайшей стене, чтобы привлечь внимание охранника, и убить его.");
                list[1] = createHint("Цели: уничтожь всех охранников и доберись до выхода.");
                list[2] = createHint("Все охранники уничтожены. Иди к выходу.");
                break;
            case 3:
                list = new TextPager[11];
                list[0] = createHint("Цель: уничтожь всех охранников и доберись до выхода.");
                list[1] = createHint("Тебе нужна карточка доступа.");
                list[2] = createHint("Ты находишь карточку доступа.");
                list[3] = createHint("Ты ничего не находишь.");
                list[4] = createHint("Ты ничего не находишь.");
                list[5] = createHint("Ты ничего не находишь.");
                list[6] = createHint("Ты находишь бомбу С4.");
                list[7] = createHint("Доступ разрешен");
                list[8] = createHint("Тебе нужно найти карточку доступа.");
                list[9] = createHint("Дверь закрыта.");
                list[10] = createHint("Все охранники уничтожены. Направляйся к выходу.");
                break;
            case 4:
                // A one-entry list, which the nextHint trace above walks through.
                list = new TextPager[1];
                list[0] = createHint("Цель: добраться до выхода.");
                break;
            case 5:
                list = new TextPager[2];
                list[0] = createHint("Все охранники уничтожены. Направляйся к выходу.");
                list[1] = createHint("Цель: уничтожь всех охранников и направляйся к выходу.");
                break;
            case 6:
                // Holds the same texts as case 5, but in separate TextPager objects, so changing
                // one case's text does not affect the other.
                list = new TextPager[2];
                list[0] = createHint("Все охранники уничтожены. Направляйся к выходу.");
                list[1] = createHint("Цель: уничтожь всех охранников и направляйся к выходу.");
                break;
            case 7:
                list = new TextPager[10];
                list[0] = createHint("Ты ничего не находишь.");
                list[1] = createHint("Ты находишь карточку доступа.");
                list[2] = createHint("Ты ничего не находишь.");
                list[3] = createHint("Ты находишь бомбу С4.");
                list[4] = createHint("Ты ничего не находишь.");
                list[5] = createHint("Тебе нужно найти карточку доступа.");
                list[6] = createHint("Ты находишь бомбу С4.");
                list[7] = createHint("Миссия не закончена.");
                list[8] = createHint("Все охранники уничтожены. Направляйся к выходу.");
                list[9] = createHint("Цель: уничтожь всех охранников и направляйся к выходу.");
                break;
            case 8:
                // The repeated texts at consecutive indices are separate widgets, and each one
                // uses up its own nextHint call.
                list = new TextPager[14];
                list[0] = createHint("Ты ничего не находишь.");
                list[1] = createHint("Ты ничего не находишь.");
                list[2] = createHint("Ты находишь бомбу С4.");
                list[3] = createHint("Ты находишь бомбу С4.");
                list[4] = createHint("Доступ разрешен.");
                list[5] = createHint("Доступ разрешен.");
                list[6] = createHint("Цель: уничтожь всех охранников и направляйся к выходу.");
                list[7] = createHint("Ты находишь карточку доступа.");
                list[8] = createHint("Последняя дверь открыта.");
                list[9] = createHint("Тебе нужно найти карточку доступа.");
                list[10] = createHint("Все охранники уничтожены. Направляйся к выходу.");
                list[11] = createHint("Поздравляем! Ты выполнил все Задания. Можешь найти больше занимательных игр на www.games.example");
                list[12] = createHint("В доступе отказано.");
                list[13] = createHint("В доступе отказано.");
                break;
        }
        // The field is set only after the switch has filled the list, so nextHint never reads a
        // partly built array for the new mission.
        hints = list;
    }





}
