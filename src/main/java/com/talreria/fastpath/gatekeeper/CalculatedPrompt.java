package com.talreria.fastpath.gatekeeper;

/**
 * GateKeeper class to describe a prompt that isn't a prompt id but a list of prompts to be played
 */
public class CalculatedPrompt {
        /**
         * GateKeeper format of the prompt to be played
         */
        public enum Format  {
                /** Indicates prompt is a Alpha Numeric prompt */
                AlphaNumeric("alphaNumeric"),
                /** Indicates prompt is a Currency prompt */
                Currency("currency"),
                /** Indicates prompt is a Text To Speech prompt */
                TTS("tts"),
                /** Indicates prompt is a Date prompt */
                Date("date"),
                /** Indicates prompt is a Digits prompt */
                Digits("digits"),
                /** Indicates prompt is a prompt ID prompt */
                Message("message"),
                /** Indicates prompt is a prompt ID prompt */
                MessageID("messageid"),
                /** Indicates prompt is a Number prompt */
                Number("number"),
                /** Indicates prompt is a Phone Number prompt */
                Phone("phone"),
                /** Indicates prompt is a Decimal Percent prompt */
                DecimalPercent("decimalPercent"),
                /** Indicates prompt is a Digits Skip Zeros prompt */
                DigitsSkipZeros("digitsSkipZeros"),
                /** Indicates prompt is a Duration prompt */
                Duration("duration"),
                /** Indicates prompt is a Time (Hours and Min) prompt */
                Time("time"),
                /** Indicates prompt is a URL prompt */
                URL("url"),
                /** Indicates prompt is a Currency w/o cents portion prompt if cents are zero */
                CurrencySkipCentsIfZero("currencySkipCents"),
                /** Custom prompt data format */
                Custom1("Custom1"),
                /** Custom prompt data format */
                Custom2("Custom2"),
                /** Custom prompt data format */
                Custom3("Custom3"),
                /** Custom prompt data format */
                Custom4("Custom4"),
                /** Custom prompt data format */
                Custom5("Custom5"),
                /** Custom prompt data format */
                Custom6("Custom6"),
                /** Custom prompt data format */
                Custom7("Custom7"),
                /** Custom prompt data format */
                Custom8("Custom8"),
                /** Custom prompt data format */
                Custom9("Custom9"),
                /** Custom prompt data format */
                Custom10("Custom10");


                /**
                 * This is the external spelling of each format. It differs from the constant name
                 * in case and sometimes in wording, e.g. CurrencySkipCentsIfZero is
                 * "currencySkipCents". Anything matching these strings depends on the exact text.
                 */
                private String str = null;

                Format(String str)   {
                        this.str = str;
                }

                /**
                 * Returns the external spelling, not the constant name.
                 * Format.valueOf(Format.Currency.toString()) therefore throws
                 * IllegalArgumentException, because valueOf expects "Currency", not "currency".
                 */
                public String toString ()   {
                        return str;
                }

        }

        /**
         * The meaning of text depends on format: a prompt id, an ontology list or a phone number.
         * Nothing checks that the two agree.
         */
        private String text;
        private Format format;

        /**
         * Creates an empty object
         */
        public CalculatedPrompt ()  {
                // Both fields stay null until the setters are called. Callers of getText and
                // getFormat must handle null.
                text = null;
                format = null;
        }

        /**
         * Creates a new object containing a prompt
         * @param text text of prompt to be played
         * @param format prompts format that value represents
         */
        public CalculatedPrompt (String text, Format format)    {
                this.text = text;
                this.format = format;
        }

        /**
         * Returns get protected text member
         * @return text of prompt (could be ontology list, prompt id, phone number)
         */
        public String getText()  {
                return text;
        }

        /**
         * Sets text of prompt
         * @param text of prompt (could be ontology list, prompt id, phone number)
         */
        public void setText(String text)        {
                this.text = text;
        }

        /**
         * Returns format of calculated prompt.
         * @return format of text of this calculated prompt
         */
        public Format getFormat()       {
                return format;
        }

        /**
         * Sets format of this calculated prompt
         * @param format of the text of prompt
         */
        public void setFormat(Format format)    {
                // Accepts any value, including null. The text is not checked or converted to suit
                // the new format.
                this.format = format;
        }
}
